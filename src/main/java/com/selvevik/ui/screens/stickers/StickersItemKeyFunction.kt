package com.selvevik.ui.screens.stickers

/**
 * Maps an item index to the key of the item at that index.
 */
internal class StickersItemKeyFunction<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : Function1<Int, Any> {
    /**
     * Throws on an index outside items, so count must equal items.size.
     */
    override fun invoke(i: Int) = key(items[i])
}
