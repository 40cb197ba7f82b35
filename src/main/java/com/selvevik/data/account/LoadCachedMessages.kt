/*
 * Reads at most 100 cached messages for a chat, and exceptions reach the caller.
 */
package com.selvevik.data.account

import uniffi.messenger.MessageInfo

suspend fun loadCachedMessages(session: AccountSession, chatId: Long): List<MessageInfo> {
    return session.api.getMessagesCached(chatId, 100L)
}
