/*
 * Turns a per-item content-type function into an index-based one through items[index]; an index
 * outside the list throws.
 */
package com.selvevik.ui.components

class ItemTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
