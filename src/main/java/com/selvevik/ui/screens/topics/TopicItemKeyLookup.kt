/*
 * Turns a per-item key function into an index-based one over items; an index outside items throws.
 */
package com.selvevik.ui.screens.topics

private class TopicItemKeyLookup(
    private val key: (TopicListItem) -> Any,
    private val items: List<TopicListItem>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
