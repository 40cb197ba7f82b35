/*
 * Top-bar back button that calls onBack on each tap and shows an auto-mirrored back arrow, which
 * flips direction in right-to-left layouts.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun GroupInfoBackButton(onBack: Function0<Unit>) {
    IconButton(
        onClick = onBack,
    ) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
