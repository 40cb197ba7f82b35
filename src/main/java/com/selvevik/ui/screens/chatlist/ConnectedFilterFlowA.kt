/*
 * A Flow that yields only the Connected statuses of its upstream flow; each collect call collects
 * upstream anew through a ConnectedFilterCollectorA wrapping the caller's collector.
 */
package com.selvevik.ui.screens.chatlist

import com.selvevik.data.repository.ConnectionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Flow-collector side effects for ChatListViewModel init
internal class ConnectedFilterFlowA(
    private val upstream: Flow<ConnectionStatus>
) : Flow<ConnectionStatus> {
    override suspend fun collect(collector: FlowCollector<ConnectionStatus>) {
        upstream.collect(ConnectedFilterCollectorA(collector))
    }
}
