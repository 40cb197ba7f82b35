/*
 * Loads cached chats through the API, passing 100; any exception yields an empty list, just as
 * having no chats would.
 */
package com.selvevik.data.account

import uniffi.messenger.ChatInfo
import uniffi.messenger.MessengerApi

internal class CachedChatsLoader(
    private val api: MessengerApi,
) {
    suspend fun load(): List<ChatInfo> =
        try {
            api.getChatsCached(100L)
        } catch (_: Exception) {
            emptyList()
        }
}
