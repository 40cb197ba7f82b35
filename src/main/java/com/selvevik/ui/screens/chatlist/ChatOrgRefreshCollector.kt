/*
 * Refreshes the view model's chat organization on every emitted connection status; the status
 * value itself is not read.
 */
package com.selvevik.ui.screens.chatlist

import com.selvevik.data.repository.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector

// Refresh collectors for ChatListViewModel init
internal class ChatOrgRefreshCollector(
    private val viewModel: ChatListViewModel
) : FlowCollector<ConnectionStatus> {
    override suspend fun emit(status: ConnectionStatus) {
        viewModel.refreshChatOrg()
    }
}
