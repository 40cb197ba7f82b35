/*
 * Relays a session's connection state to a collector; with no session it emits false once and
 * completes.
 */
package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun emitConnectionState(collector: FlowCollector<Boolean>, session: AccountSession?) {
    val flow = session?.connectionState ?: kotlinx.coroutines.flow.flowOf(false)
    collector.emitAll(flow)
}
