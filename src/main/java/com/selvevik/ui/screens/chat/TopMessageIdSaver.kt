/*
 * Hands each emitted top message id, null included, to the view model for saving.
 */
package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.FlowCollector

private class TopMessageIdSaver(private val viewModel: ChatViewModel) : FlowCollector<Long?> {
                override suspend fun emit(value: Long?) { viewModel.saveTopMessageId(value) }
            }
