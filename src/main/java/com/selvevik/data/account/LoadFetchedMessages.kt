/*
 * Asks the api for at most 100 messages, and errors reach the caller, unlike the cached chat load.
 */
package com.selvevik.data.account

import uniffi.messenger.MessageInfo

suspend fun loadFetchedMessages(session: AccountSession, chatId: Long): List<MessageInfo> {
    return session.api.getMessages(chatId, 100L)
}
