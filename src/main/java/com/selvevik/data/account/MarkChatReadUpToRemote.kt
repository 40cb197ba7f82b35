/*
 * Asks the session's api to mark the chat read up to msgId.
 */
package com.selvevik.data.account

suspend fun markChatReadUpToRemote(session: AccountSession, chatId: Long, msgId: Long) {
    session.api.markChatReadUpTo(chatId, msgId)
}
