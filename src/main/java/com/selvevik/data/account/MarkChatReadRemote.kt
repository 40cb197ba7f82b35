/*
 * Asks the session's api to mark the whole chat as read.
 */
package com.selvevik.data.account

suspend fun markChatReadRemote(session: AccountSession, chatId: Long) {
    session.api.markChatRead(chatId)
}
