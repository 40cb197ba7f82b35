/*
 * Key function that ignores its item and always returns null.
 */
package com.selvevik.ui.screens.topics

private object TopicItemsNullKey : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
