/*
 * Returns the highest-indexed visible row's message id, or null if that row is no bubble; other
 * rows aren't tried.
 */
package com.selvevik.ui.screens.chat

private class LastVisibleMessageId(private val listState: androidx.compose.foundation.lazy.LazyListState, private val reversedRows: List<ChatRow>) : () -> Long? {
    override fun invoke(): Long? = listState.layoutInfo.visibleItemsInfo
        .maxByOrNull { it.index }
        ?.let { (reversedRows.getOrNull(it.index) as? ChatRow.Bubble)?.msg?.id }
}
