/*
 * Wraps the session's messages in ActiveLiveLocationChatsFlow; if the session or its messages are
 * null, it emits one empty set.
 */
package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal fun chatsWithActiveLiveLocationFlow(session: AccountSession?): Flow<Set<Long>> =
    session?.messages?.let { ActiveLiveLocationChatsFlow(it) } ?: flowOf(emptySet())
