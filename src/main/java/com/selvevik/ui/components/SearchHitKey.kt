/*
 * Builds a list key from a hit's chat id and message id. For example, chat 5 and message 9 give
 * "5:9".
 */
package com.selvevik.ui.components

import uniffi.messenger.SearchHit

internal object SearchHitKey : (SearchHit) -> Any {
    override fun invoke(hit: SearchHit): Any =
        "${hit.chatId}:${hit.msgId}"
}
