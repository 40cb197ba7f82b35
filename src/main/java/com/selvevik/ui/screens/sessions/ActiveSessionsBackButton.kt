/*
 * Draws a back-arrow icon button for the active sessions screen and runs the supplied onBack
 * callback when it is pressed.
 */
package com.selvevik.ui.screens.sessions

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.selvevik.R

internal class ActiveSessionsBackButton(
    private val onBack: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBack) {
            // The auto-mirrored arrow flips in right-to-left layouts, and the localized string is
            // what screen readers announce for the button.
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack, 
                contentDescription = stringResource(R.string.back)
            )
        }
    }
}
