/*
 * Click handler that opens the chat a search hit belongs to, using the chat id and chat title
 * stored in the hit.
 */
package com.selvevik.ui.components

import uniffi.messenger.SearchHit

private class OpenHitAction(
    private val onOpenChat: (Long, String) -> Unit,
    private val hit: SearchHit,
) : () -> Unit {
    override fun invoke() {
        onOpenChat(
            hit.chatId,
            hit.chatTitle,
        )
    }
}
