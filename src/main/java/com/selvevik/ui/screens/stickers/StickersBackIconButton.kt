/*
 * Returns a composable lambda for a top bar's navigation slot: an icon button whose click runs the
 * given back callback directly.
 */
package com.selvevik.ui.screens.stickers

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Navigation icon of the top bar that calls [onBack] when tapped.
 */
internal fun stickersBackIconButton(
    onBack: () -> Unit,
): @Composable () -> Unit = {
    IconButton(onClick = onBack) {
        // The auto-mirrored arrow flips in right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = StickersStrings.BackCd,
        )
    }
}
