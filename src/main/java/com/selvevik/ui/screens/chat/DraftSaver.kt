/*
 * Acts as a flow collector that passes each emitted string to the chat view model's saveDraft.
 */
package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.FlowCollector

internal class DraftSaver(private val viewModel: ChatViewModel) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            viewModel.saveDraft(value)
        }
    }
