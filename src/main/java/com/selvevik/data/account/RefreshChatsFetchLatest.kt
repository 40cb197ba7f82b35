package com.selvevik.data.account

import uniffi.messenger.ChatInfo

/**
 * Fetch the latest chat list (up to 100 chats) from the API's cached snapshot.
 * Any failure propagates to the caller.
 */
internal suspend fun refreshChatsFetchLatest(session: AccountSession): List<ChatInfo> {
    // The L suffix makes 100L a Long literal, as the binding's parameter requires.
    return session.api.getChatsCached(100L)
}
