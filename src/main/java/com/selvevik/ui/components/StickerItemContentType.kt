package com.selvevik.ui.components

import kotlin.jvm.internal.Lambda

// Maps a lazy list index to the content type of the item at that index.
class StickerItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * items[index] throws on an index out of range, so the list must match the count given to the
     * lazy list.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
