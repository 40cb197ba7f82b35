/*
 * When invoked, asks the view model to flip the archived state of the captured chat.
 */
package com.selvevik.ui.screens.chatlist

import uniffi.messenger.ChatInfo

internal class ToggleArchiveAction(
    private val viewModel: ChatListViewModel,
    private val chat: ChatInfo,
) : () -> Unit {
    override fun invoke() { viewModel.toggleArchive(chat.id) }
}
