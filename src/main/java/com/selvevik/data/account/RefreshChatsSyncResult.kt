/*
 * Delegates to the session API's chat-list sync, passing any exception to the caller.
 */
package com.selvevik.data.account

import uniffi.messenger.ChatListSyncResult

internal suspend fun refreshChatsSyncResult(session: AccountSession): ChatListSyncResult {
    return session.api.syncChatList()
}
