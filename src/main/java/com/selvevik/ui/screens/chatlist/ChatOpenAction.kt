/*
 * When invoked, opens the captured chat with its id and a display name. Forum chats go to the
 * topics callback and all other chats go to the chat callback.
 */
package com.selvevik.ui.screens.chatlist

import com.selvevik.R
import com.selvevik.util.Strings

import uniffi.messenger.ChatInfo

internal class ChatOpenAction(
    private val isSaved: Boolean,
    private val chat: ChatInfo,
    private val onTopicsClick: (Long, String) -> Unit,
    private val onChatClick: (Long, String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // A saved chat is shown as the favorites string instead of its own title.
        val chatName = if (isSaved) Strings.get(R.string.favorites) else chat.title
        if (chat.isForum) {
            onTopicsClick(chat.id, chatName)
        } else {
            onChatClick(chat.id, chatName)
        }
    }
}
