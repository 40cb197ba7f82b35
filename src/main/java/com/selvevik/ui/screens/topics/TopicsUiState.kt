package com.selvevik.ui.screens.topics

/** State for the topics list of a forum chat. */
data class TopicsUiState(
    val loading: Boolean = false,
    val topics: List<TopicListItem> = emptyList(),
)
