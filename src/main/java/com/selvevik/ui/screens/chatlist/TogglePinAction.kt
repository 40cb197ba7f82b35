/*
 * When invoked, asks the view model to flip the pinned state of the captured chat.
 */
package com.selvevik.ui.screens.chatlist

import uniffi.messenger.ChatInfo

internal class TogglePinAction(
    private val viewModel: ChatListViewModel,
    private val chat: ChatInfo,
) : () -> Unit {
    override fun invoke() { viewModel.togglePin(chat.id) }
}
