/*
 * Narrows each emitted map of chat ID to messages down to one chat's list and forwards it
 * downstream.
 */
package com.selvevik.data.repository

import kotlinx.coroutines.flow.FlowCollector
import uniffi.messenger.MessageInfo

internal class MessagesCollector(
    private val collector: FlowCollector<List<MessageInfo>>,
    private val chatId: Long,
) : FlowCollector<Map<Long, List<MessageInfo>>> {
    override suspend fun emit(value: Map<Long, List<MessageInfo>>) {
        // A chat missing from the map yields an empty list, never null.
        collector.emit(value[chatId] ?: emptyList())
    }
}
