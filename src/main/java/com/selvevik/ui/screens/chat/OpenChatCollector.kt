/*
 * Unpacks each emitted (Long, String) pair into the open-chat callback. Values are silently
 * ignored when no callback was supplied.
 */
package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.FlowCollector

internal class OpenChatCollector(
    private val onOpenChat: ((Long, String) -> Unit)?,
) : FlowCollector<Pair<Long, String>> {
    override suspend fun emit(value: Pair<Long, String>) {
        onOpenChat?.invoke(value.first, value.second)
    }
}
