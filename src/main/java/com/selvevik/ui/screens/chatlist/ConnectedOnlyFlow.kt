package com.selvevik.ui.screens.chatlist

import com.selvevik.data.repository.ConnectionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Re-emits only the Connected status downstream to the external subscriber. */
class ConnectedOnlyFlow(
    private val upstream: Flow<ConnectionStatus>,
) : Flow<ConnectionStatus> {

    /**
     * Each collection wraps the caller's collector anew, so every subscriber gets its own filter
     * and upstream is collected once per collect call.
     */
    override suspend fun collect(collector: FlowCollector<ConnectionStatus>) {
        upstream.collect(ConnectedOnlyCollector(collector))
    }
}
