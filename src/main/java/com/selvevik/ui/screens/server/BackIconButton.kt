/*
 * Renders a clickable icon button that calls the supplied onBack callback, with shared prebuilt
 * icon content.
 */
package com.selvevik.ui.screens.server

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackIconButton(private val onBack: () -> kotlin.Unit) {
    @Composable
    fun invoke() {
        IconButton(onClick = onBack, content = ComposableSingletonsServerLogsScreen.lambda1)
    }
}
