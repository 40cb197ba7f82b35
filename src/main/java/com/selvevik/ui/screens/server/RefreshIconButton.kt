/*
 * Renders an icon button in a row that calls the view model's refresh on every click, using shared
 * prebuilt icon content.
 */
package com.selvevik.ui.screens.server

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class RefreshIconButton(private val viewModel: ServerUsersViewModel) {
    @Composable
    fun RowScope.invoke() {
        IconButton(onClick = { viewModel.refresh() }, content = ComposableSingletonsServerLogsScreen.lambda2)
    }
}
