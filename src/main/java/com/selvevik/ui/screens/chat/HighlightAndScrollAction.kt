/*
 * Turns a message id into a scroll-then-highlight action over the reversed row list, run on the
 * given coroutine scope.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Ищет индекс строки по messageId и при успехе прокручивает к ней список, затем подсвечивает сообщение. */
internal class HighlightAndScrollAction(
    private val coroutineScope: CoroutineScope,
    private val reversedRows: List<ChatRow>,
    private val listState: LazyListState,
    private val highlightedMessageIdState: MutableState<Long?>,
) : (Long) -> Unit {
    override fun invoke(messageId: Long) {
        val rowIndex = rowIndexOfMessage(reversedRows, messageId)
        // A negative index means the id was not found, so nothing scrolls or highlights.
        if (rowIndex < 0) return
        coroutineScope.launch {
            listState.animateScrollToItem(rowIndex)
            // This is set only after animateScrollToItem returns, so the highlight comes once the
            // row is in view.
            highlightedMessageIdState.value = messageId
        }
    }
}
