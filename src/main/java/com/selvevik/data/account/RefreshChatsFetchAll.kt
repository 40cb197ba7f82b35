package com.selvevik.data.account

import uniffi.messenger.ChatInfo

/**
 * Fetch the full chat list (up to 100 chats) from the API's cached snapshot.
 */
internal suspend fun refreshChatsFetchAll(session: AccountSession): List<ChatInfo> {
    // Same call and limit as refreshChatsFetchLatest, returning the same cached snapshot.
    return session.api.getChatsCached(100L)
}
