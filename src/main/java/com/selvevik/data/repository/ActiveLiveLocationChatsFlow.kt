package com.selvevik.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import uniffi.messenger.MessageInfo

/** Lazy adapter: keeps only chats that have at least one active live-location message. */
internal class ActiveLiveLocationChatsFlow(private val flow: Flow<Map<Long, List<MessageInfo>>>) :
    Flow<Set<Long>> {
    override suspend fun collect(collector: FlowCollector<Set<Long>>) {
        // Nothing runs until collected; each collection wraps the collector afresh, so the active
        // set is recomputed on every upstream map.
        flow.collect(ActiveLiveLocationChatsCollector(collector))
    }
}
