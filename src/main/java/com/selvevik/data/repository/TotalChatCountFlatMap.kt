package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** Emits the session's total chat count, or 0 when there is no session. */
internal suspend fun FlowCollector<Long>.totalChatCountFlatMap(session: AccountSession?) {
    // No session emits a single 0, indistinguishable from a session that reports zero chats.
    emitAll(session?.totalChatCount ?: flowOf(0L))
}
