package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import uniffi.messenger.ChatInfo

/**
 * The peer-presence leg of [ChatViewModel]'s flows: forwards the peer's presence from the
 * repository, or a single `null` when the chat has no peer user.
 */
internal suspend fun ChatViewModel.emitUserPresence(collector: FlowCollector<Any?>, info: ChatInfo?) {
    // Without a peer user the flow still emits once, so a combine over this leg is not held
    // waiting for a first value.
    val peerUserId = info?.peerUserId
    collector.emitAll(if (peerUserId != null) repository.getUserPresence(peerUserId) else flowOf(null))
}
