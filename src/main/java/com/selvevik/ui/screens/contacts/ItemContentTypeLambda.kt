package com.selvevik.ui.screens.contacts

/**
 * Content-type provider for the contacts list: maps an index to the
 * content type of the item at that position.
 */
private class ItemContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * The index must come from the same list instance; a stale or shorter list throws
     * IndexOutOfBoundsException here.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
