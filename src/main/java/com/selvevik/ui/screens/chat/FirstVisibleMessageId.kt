/*
 * Finds the message id of the lowest-indexed visible bubble row in the chat list.
 */
package com.selvevik.ui.screens.chat

internal class FirstVisibleMessageId(private val listState: androidx.compose.foundation.lazy.LazyListState, private val reversedRows: List<ChatRow>) : () -> Long? {
    /**
     * Non-bubble rows are skipped rather than ending the search; null if none is visible.
     */
    override fun invoke(): Long? = listState.layoutInfo.visibleItemsInfo
        .asSequence()
        .sortedBy { it.index }
        .mapNotNull { (reversedRows.getOrNull(it.index) as? ChatRow.Bubble)?.msg?.id }
        .firstOrNull()
}
