/*
 * Relays a session's owner flag to a collector, or a single false when there is no session.
 */
package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun emitOwnerState(collector: FlowCollector<Boolean>, session: AccountSession?) {
    val flow = session?.isOwner ?: kotlinx.coroutines.flow.flowOf(false)
    collector.emitAll(flow)
}
