/*
 * Turns a key function of index and item into a lookup by index alone.
 */
package com.selvevik.ui.components

class EmojiTabIndexedKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
