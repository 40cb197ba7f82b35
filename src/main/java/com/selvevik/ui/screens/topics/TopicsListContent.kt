/*
 * Fills a lazy list with one keyed row and one divider per topic from the current state. A tap
 * opens the topic with its id and title. A long press stores the topic in the shared actionTopic
 * state.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Innehåll för topic-listan: en rad och en avdelare per topic. */
internal class TopicsListContent(
    private val state: State<TopicsUiState>,
    private val onOpenTopic: (Long, String) -> Unit,
    private val actionTopic: MutableState<TopicListItem?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val topics = state.value.topics
        // Keying by id keeps each row's remembered lambdas attached to its topic when the list
        // changes. Ids must be unique, because duplicate keys make the lazy list throw.
        lazyListScope.items(
            items = topics,
            key = { it.id }
        ) { item ->
            val onOpen = remember(onOpenTopic, item) { { onOpenTopic(item.id, item.title) } }
            // Keyed only on item, because actionTopic is the same holder for this instance.
            val onAction = remember(item) { { actionTopic.value = item } }
            TopicRow(item = item, onClick = onOpen, onLongClick = onAction)
            // A divider follows every row, including the last.
            HorizontalDivider(
                modifier = Modifier.padding(start = 72.dp),
                color = MaterialTheme.colorScheme.outline.copy(0.3f)
            )
        }
    }
}
