/*
 * Narrows the session's chat-action map to one chat on each upstream emission. It emits an empty
 * map when that chat has no entry or there is no session.
 */
package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession
import com.selvevik.data.account.ChatActionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal fun chatActionsFlow(
    session: AccountSession?,
    chatId: Long,
): Flow<Map<Long, ChatActionState>> =
    session?.chatActions?.map { it[chatId] ?: emptyMap() } ?: flowOf(emptyMap())
