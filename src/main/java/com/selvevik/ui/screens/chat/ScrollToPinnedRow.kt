package com.selvevik.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/**
 * Scroll helper — animates to a row, then highlights its message.
 */
internal suspend fun scrollToPinnedRow(
    listState: LazyListState,
    rowIdx: Int,
    targetPid: Long,
    highlightedMessageId: MutableState<Long?>,
) {
    // Highlighting waits until the scroll animation finishes, because this call suspends; if the
    // coroutine is cancelled mid-scroll, the highlight is never set.
    listState.animateScrollToItem(rowIdx)
    setHighlightedMessageId(highlightedMessageId, targetPid)
}
