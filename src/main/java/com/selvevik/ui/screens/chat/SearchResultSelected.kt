/*
 * Finds the row of a chosen search result, scrolls the list to it, and toggles search in the view
 * model.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.messenger.MessageInfo

internal fun SearchResultSelected(
    msg: MessageInfo,
    coroutineScope: CoroutineScope,
    viewModel: ChatViewModel,
    reversedRows: List<ChatRow>,
    listState: LazyListState,
) {
    val i =
        rowIndexOfMessage(reversedRows = reversedRows, messageId = msg.id)
    // The list scrolls only when the index is non-negative, but search is toggled either way.
    if (i >= 0) coroutineScope.launch {
        // The scroll runs in a launched coroutine, so the search toggle below is not held back by
        // the animation. Offset 0 means no extra pixel shift.
        listState.animateScrollToItem(
            i,
            0
        )
    }
    viewModel.toggleSearch()
}
