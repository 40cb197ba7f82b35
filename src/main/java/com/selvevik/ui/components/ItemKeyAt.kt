/*
 * Turns a per-item key function into an index-based one by looking up items[index]; an index
 * outside the list throws.
 */
package com.selvevik.ui.components

class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
