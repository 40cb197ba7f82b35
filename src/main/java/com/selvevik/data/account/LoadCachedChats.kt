/*
 * Reads at most 100 cached chats and falls back to an empty list on any exception.
 */
package com.selvevik.data.account

import uniffi.messenger.ChatInfo
import uniffi.messenger.MessengerApi

suspend fun loadCachedChats(api: MessengerApi): List<ChatInfo> {
    return try { api.getChatsCached(100L) } catch (e: Exception) { emptyList() }
}
