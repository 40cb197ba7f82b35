/*
 * When invoked, pins the captured chat by calling movePin with its id and true.
 */
package com.selvevik.ui.screens.chatlist

import uniffi.messenger.ChatInfo

internal class PinChatAction(
    private val viewModel: ChatListViewModel,
    private val chat: ChatInfo,
) : () -> Unit {
    override fun invoke() { viewModel.movePin(chat.id, true) }
}
