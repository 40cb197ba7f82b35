package com.selvevik.data.repository

import kotlinx.coroutines.flow.FlowCollector
import uniffi.messenger.MessageInfo

/**
 * Maps the messages map → set of chat IDs. A chat is active when at least one
 * message has location metadata with a positive livePeriodSecs and
 * createdAt + livePeriodSecs > nowSecs.
 */
internal class ActiveLiveLocationChatsCollector(
    private val collector: FlowCollector<Set<Long>>,
) : FlowCollector<Map<Long, List<MessageInfo>>> {
    override suspend fun emit(value: Map<Long, List<MessageInfo>>) {
        // Whole seconds since the epoch, matching the units of createdAt plus livePeriodSecs;
        // computed once so every chat in this map is judged against the same instant.
        val nowSecs = System.currentTimeMillis() / 1000
        collector.emit(value.mapNotNull { (chatId, messages) ->
            if (messages.any { msg ->
                    val meta = msg.locationMetadata ?: return@any false
                    val period = meta.livePeriodSecs ?: return@any false
                    // Strict comparison: a message created at 100 with period 60 stops counting at
                    // now 160 exactly. Zero or negative periods never count.
                    period > 0 && msg.createdAt + period > nowSecs
                }) chatId else null
        }.toSet())
    }
}
