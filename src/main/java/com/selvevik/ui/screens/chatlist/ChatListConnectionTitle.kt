/*
 * Shows ConnectionStatusTitle for the current value of the connection-status State and passes the
 * view model's reconnect function as its callback.
 */
package com.selvevik.ui.screens.chatlist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.selvevik.data.repository.ConnectionStatus
import com.selvevik.ui.components.ConnectionStatusTitle

@Composable
fun ChatListConnectionTitle(viewModel: ChatListViewModel, connectionStatus: State<ConnectionStatus>) {
    ConnectionStatusTitle(connectionStatus.value, viewModel::reconnect)
}
