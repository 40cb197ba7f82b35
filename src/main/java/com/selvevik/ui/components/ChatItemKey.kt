/*
 * Turns a chat into the list key "c:" plus its id, so chat keys never match the "u:" contact keys.
 */
package com.selvevik.ui.components

import uniffi.messenger.ChatInfo

private object ChatItemKey : (ChatInfo) -> Any {
    override fun invoke(chat: ChatInfo): Any =
        "c:${chat.id}"
}
