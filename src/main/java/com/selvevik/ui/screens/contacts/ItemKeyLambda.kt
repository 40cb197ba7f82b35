package com.selvevik.ui.screens.contacts

/**
 * Key provider for the contacts list: maps an index to the key of the
 * item at that position.
 */
private class ItemKeyLambda<T>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException if the index is outside the captured list, so that list
     * must be the one the lazy list was given.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
