/*
 * Streams the session's chat-action map, keyed by chat id; with no session, it emits one empty map
 * and then completes.
 */
package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession
import com.selvevik.data.account.ChatActionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal fun allChatActionsFlow(session: AccountSession?): Flow<Map<Long, Map<Long, ChatActionState>>> =
    session?.chatActions ?: flowOf(emptyMap())
