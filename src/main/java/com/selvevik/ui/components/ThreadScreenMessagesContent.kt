/*
 * Fills a lazy column with one item per message, reading the list from a Compose state holder each
 * time it runs.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import uniffi.messenger.MessageInfo

private class ThreadScreenMessagesContent(
    private val messagesDelegate: State<List<MessageInfo>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The key and item lambdas both index this one captured list, so they always agree on the
        // same snapshot.
        val messages = messagesDelegate.value
        lazyColumn.items(
            count = messages.size,
            key = { index -> ThreadScreenMessageKey(messages[index]) },
        ) { index ->
            ThreadScreenMessageItem(messages, index)
        }
    }
}
