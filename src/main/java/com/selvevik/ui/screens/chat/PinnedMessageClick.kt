package com.selvevik.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Closes the pinned-list sheet, scrolls to the chosen message if it is in
 * [reversedRows] and highlights it once the scroll has finished.
 */
private class PinnedMessageClick(
    private val coroutineScope: CoroutineScope,
    private val showPinnedListSheet: MutableState<Boolean>,
    private val reversedRows: List<ChatRow>,
    private val listState: LazyListState,
    private val highlightedMessageId: MutableState<Long?>,
) : (Long) -> Unit {
    override fun invoke(it: Long) {
        // The sheet closes even when the message is not in the loaded rows.
        showPinnedListSheet.value = false
        val i = rowIndexOfMessage(reversedRows, it)
        // A negative index means the message is not in reversedRows; then nothing scrolls or
        // highlights.
        if (i >= 0) {
            coroutineScope.launch {
                listState.animateScrollToItem(i)
                // Set after the scroll finishes, so the highlight is applied once the row has been
                // scrolled to.
                highlightedMessageId.value = it
            }
        }
    }
}
