/*
 * Click handler that opens a chat by passing the chat's id and the title given by the caller to
 * onOpenChat.
 */
package com.selvevik.ui.components

import uniffi.messenger.ChatInfo

private class OpenChatAction(
    private val onOpenChat: (Long, String) -> Unit,
    private val chat: ChatInfo,
    private val title: String,
) : () -> Unit {
    override fun invoke() {
        onOpenChat(
            chat.id,
            title,
        )
    }
}
