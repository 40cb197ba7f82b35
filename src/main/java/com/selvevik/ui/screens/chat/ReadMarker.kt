/*
 * Marks the chat read up to each non-null message id it receives; nulls do nothing.
 */
package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.FlowCollector

internal class ReadMarker(private val viewModel: ChatViewModel) : FlowCollector<Long?> {
        override suspend fun emit(value: Long?) {
            if (value != null) viewModel.markChatReadUpTo(value)
        }
    }
