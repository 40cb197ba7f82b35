/*
 * Draws the fixed top bar of the join-by-invite screen. It is a Material 3 TopAppBar with the
 * title "Join by invite", whose container and title colours come from the current theme's primary
 * and onPrimary colours.
 */
package com.selvevik.ui.screens.invite

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object JoinByInviteAppBar : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // No navigation icon or actions are set, so the bar shows only the title.
        TopAppBar(
            title = { Text("Join by invite") },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.primary,
                titleContentColor = MaterialTheme.colorScheme.onPrimary
            )
        )
    }
}
