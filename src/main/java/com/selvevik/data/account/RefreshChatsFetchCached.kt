package com.selvevik.data.account

import uniffi.messenger.ChatInfo

/**
 * Pull the immediate cached chat snapshot (up to 100 chats).
 */
internal suspend fun refreshChatsFetchCached(session: AccountSession): List<ChatInfo> {
    // Same call as refreshChatsFetchAll; exceptions from the API reach the caller uncaught.
    return session.api.getChatsCached(100L)
}
