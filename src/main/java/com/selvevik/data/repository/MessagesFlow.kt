package com.selvevik.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import uniffi.messenger.MessageInfo

/**
 * Lazy adapter: maps the messages map to the message list of one chat,
 * empty when the chat has no entry.
 */
internal class MessagesFlow(
    private val flow: Flow<Map<Long, List<MessageInfo>>>,
    private val chatId: Long,
) : Flow<List<MessageInfo>> {
    /**
     * Lazy: the upstream map flow is only collected while this flow is collected, once per
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<List<MessageInfo>>) {
        flow.collect(MessagesCollector(collector, chatId))
    }
}
