/*
 * Relays a session's admin flag to a collector, or a single false when there is no session.
 */
package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun emitAdminState(collector: FlowCollector<Boolean>, session: AccountSession?) {
    val flow = session?.isAdmin ?: kotlinx.coroutines.flow.flowOf(false)
    collector.emitAll(flow)
}
