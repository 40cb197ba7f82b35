package com.selvevik.ui.screens.stickers

/**
 * Maps an item index to the content type of the item at that index.
 */
internal class StickersItemContentTypeFunction<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : Function1<Int, Any?> {
    /**
     * Throws on an index outside items; the count must match this same list.
     */
    override fun invoke(i: Int) = contentType(items[i])
}
