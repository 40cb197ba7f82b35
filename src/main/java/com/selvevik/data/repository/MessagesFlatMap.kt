package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import uniffi.messenger.MessageInfo

/** Emits the messages of one chat, or an empty list when there is no session. */
internal suspend fun FlowCollector<List<MessageInfo>>.messagesFlatMap(
    session: AccountSession?,
    chatId: Long,
) {
    // Without a session or its messages flow, emits one empty list, so callers see "no messages"
    // instead of suspending.
    emitAll(session?.messages?.let { MessagesFlow(it, chatId) } ?: flowOf(emptyList()))
}
