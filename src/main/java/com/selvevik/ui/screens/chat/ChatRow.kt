/*
 * Defines the rows in the chat list, either a message bubble or a date header. Each has a type and
 * a key for list identity.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.MessageInfo

sealed class ChatRow {
    abstract val type: String
    abstract val key: Any

    data class Bubble(val msg: MessageInfo) : ChatRow() {
        override val type = "bubble"
        override val key = msg.id
    }

    data class Header(val timestampSec: Long, val label: String) : ChatRow() {
        override val type = "header"
        /**
         * The key is built from dayKeyOf, so headers whose timestamps give the same day key get
         * equal keys.
         */
        override val key = "h:${dayKeyOf(timestampSec)}"
    }
}
