/*
 * Click handler that passes its own topic and the shared actionTopic state to
 * setTopicsListActionTopic.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.runtime.MutableState

internal class TopicActionSelect(
    private val topic: TopicListItem,
    private val actionTopic: MutableState<TopicListItem?>,
) : () -> Unit {
    override fun invoke() {
        setTopicsListActionTopic(actionTopic, topic)
    }
}
