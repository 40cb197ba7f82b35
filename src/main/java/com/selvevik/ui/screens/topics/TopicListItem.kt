/*
 * Immutable topic row holding an id, title, comment count and update time, compared field by
 * field.
 */
package com.selvevik.ui.screens.topics

data class TopicListItem(
    val id: Long,
    val title: String,
    val commentsCount: Long,
    val updatedAt: Long
)
