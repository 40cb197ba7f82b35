/*
 * Turns a per-item content-type function into an index-based one by looking up items[index].
 */
package com.selvevik.ui.screens.topics

private class TopicItemContentType(
    private val contentType: (TopicListItem) -> Any?,
    private val items: List<TopicListItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
