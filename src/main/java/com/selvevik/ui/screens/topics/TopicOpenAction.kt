/*
 * Click handler that opens its topic by passing the topic's id and title to onOpenTopic.
 */
package com.selvevik.ui.screens.topics

internal class TopicOpenAction(
    private val onOpenTopic: (Long, String) -> Unit,
    private val topic: TopicListItem,
) : () -> Unit {
    override fun invoke() {
        onOpenTopic(topic.id, topic.title)
    }
}
