package com.selvevik.ui.screens.chatlist

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Re-emits only the true values of [upstream] downstream to the external subscriber. */
class TrueOnlyFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    /**
     * Every collect call starts its own upstream collection with a fresh filter around the
     * caller's collector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(TrueOnlyCollector(collector))
    }
}
