/*
 * Exposes only the Connected statuses of an upstream flow; every collect runs upstream again,
 * filtering through ConnectedFilterCollectorB.
 */
package com.selvevik.ui.screens.chatlist

import com.selvevik.data.repository.ConnectionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedFilterFlowB(
    private val upstream: Flow<ConnectionStatus>
) : Flow<ConnectionStatus> {
    override suspend fun collect(collector: FlowCollector<ConnectionStatus>) {
        upstream.collect(ConnectedFilterCollectorB(collector))
    }
}
