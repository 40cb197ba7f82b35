/*
 * Refreshes the view model's folders on every emitted connection status, without looking at the
 * status value.
 */
package com.selvevik.ui.screens.chatlist

import com.selvevik.data.repository.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector

internal class FoldersRefreshCollector(
    private val viewModel: ChatListViewModel
) : FlowCollector<ConnectionStatus> {
    override suspend fun emit(status: ConnectionStatus) {
        viewModel.refreshFolders()
    }
}
