/*
 * Returns the session API's chat-list sync result, and any exception reaches the caller.
 */
package com.selvevik.data.account

import uniffi.messenger.ChatListSyncResult

internal suspend fun refreshChatsSyncDelta(session: AccountSession): ChatListSyncResult {
    return session.api.syncChatList()
}
