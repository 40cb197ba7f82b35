package com.selvevik.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Build the onClick for the "next pinned" arrow. Cycles pinIdx in the
 * loaded ids list; if the target row is in the loaded rows, scroll +
 * highlight. Otherwise stays at the new index without scrolling.
 */
internal fun cyclePinnedAction(
    coroutineScope: CoroutineScope,
    pinIdx: MutableIntState,
    pinnedIds: MutableState<List<Long>>,
    reversedRows: List<ChatRow>,
    listState: LazyListState,
    highlightedMessageId: MutableState<Long?>,
): () -> Unit = {
    val i = (pinIndex(pinIdx) + 1) % pinnedIdsValue(pinnedIds).size
    setPinIndex(pinIdx, i)
    val targetPid = pinnedIdsValue(pinnedIds)[i]
    val rowIdx = rowIndexOfMessage(reversedRows, targetPid)
    if (rowIdx >= 0) {
        // Scrolling runs in a launched coroutine, so the click handler returns at once. pinIdx is
        // already advanced even when the target row is not loaded and no scroll happens.
        coroutineScope.launch {
            scrollToPinnedRow(listState, rowIdx, targetPid, highlightedMessageId)
        }
    }
}
