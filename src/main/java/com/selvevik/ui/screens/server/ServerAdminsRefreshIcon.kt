/*
 * Composable icon button, used inside a RowScope, whose tap calls viewModel.refresh() through a
 * ServerAdminsRefresh wrapper.
 */
package com.selvevik.ui.screens.server

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class ServerAdminsRefreshIcon(
    private val viewModel: ServerAdminsViewModel,
) {
    @Composable
    operator fun RowScope.invoke() {
        // A new ServerAdminsRefresh is built on each recomposition, and it holds only the view
        // model.
        IconButton(onClick = ServerAdminsRefresh(viewModel)) {
            Icon(imageVector = Icons.Default.Refresh, contentDescription = "Refresh")
        }
    }
}
