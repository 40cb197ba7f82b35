package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

/**
 * Loads the pinned message ids.
 * Falls back to latestPid when the returned list is empty.
 */
internal suspend fun loadPinnedIds(viewModel: ChatViewModel, latestPid: Long, pinnedIds: MutableState<List<Long>>) {
    // An empty result still yields one entry, latestPid, so pinnedIds is never left empty here and
    // the modulo in cyclePinnedAction has a nonzero size.
    val ids = viewModel.listPinnedMessages()
    setPinnedIds(
        pinnedIds,
        if (ids.isEmpty()) listOf(latestPid) else ids,
    )
}
