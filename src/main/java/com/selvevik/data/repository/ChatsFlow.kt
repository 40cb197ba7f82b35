/*
 * Streams the session's ChatInfo list; with no session, it emits a single empty list and
 * completes.
 */
package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import uniffi.messenger.ChatInfo

internal fun chatsFlow(session: AccountSession?): Flow<List<ChatInfo>> =
    session?.chats ?: flowOf(emptyList())
