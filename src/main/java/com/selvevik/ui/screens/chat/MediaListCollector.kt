package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import uniffi.messenger.MessageInfo

// Keeps only the media messages of each emitted list in the group info state.
internal class MediaListCollector(
    private val viewModel: GroupInfoViewModel,
) : FlowCollector<List<MessageInfo>> {
    /**
     * Each emission replaces the media list wholesale, so an empty list clears it; non-media
     * messages are dropped.
     */
    override suspend fun emit(list: List<MessageInfo>) {
        // update retries the lambda on contention, keeping other state fields from concurrent
        // writers.
        viewModel._state.update { state ->
            state.copy(
                media = list.filter { viewModel.isMedia(it.contentType) },
            )
        }
    }
}
