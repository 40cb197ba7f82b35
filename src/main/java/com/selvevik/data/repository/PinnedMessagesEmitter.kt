/*
 * Relays a session's pinned-message map to a collector; with no session it emits one empty map.
 */
package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun emitPinnedMessages(collector: FlowCollector<Map<Long, Long>>, session: AccountSession?) {
    val flow = session?.pinnedMessages ?: kotlinx.coroutines.flow.flowOf(emptyMap())
    collector.emitAll(flow)
}
