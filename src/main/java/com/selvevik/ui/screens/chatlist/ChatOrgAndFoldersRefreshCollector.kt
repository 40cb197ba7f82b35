/*
 * On every Unit signal, refreshes chat organization and then folders through the view model, one
 * after the other.
 */
package com.selvevik.ui.screens.chatlist

import kotlinx.coroutines.flow.FlowCollector

internal class ChatOrgAndFoldersRefreshCollector(
    private val viewModel: ChatListViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel.refreshChatOrg()
        viewModel.refreshFolders()
    }
}
