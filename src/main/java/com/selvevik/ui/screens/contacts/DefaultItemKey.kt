package com.selvevik.ui.screens.contacts

/**
 * Default per-item provider for the contacts list -- returns null for every item.
 */
private class DefaultItemKey<T> : (T) -> Any? {
    /**
     * Returning null means the list falls back to the item's position as its key, so rows are not
     * tracked across reordering.
     */
    override fun invoke(item: T): Any? = null
}
