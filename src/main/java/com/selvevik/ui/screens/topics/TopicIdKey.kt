/*
 * Key function for topic list items that returns each topic's id.
 */
package com.selvevik.ui.screens.topics

private object TopicIdKey : (TopicListItem) -> Any {
    override fun invoke(item: TopicListItem) = item.id
}
