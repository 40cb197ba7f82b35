/*
 * Turns a per-contact content-type function into the index-based lookup that a lazy list calls.
 */
package com.selvevik.ui.screens.newchat

import uniffi.messenger.ContactInfo

class ItemContentTypeAt(val contentType: (ContactInfo) -> Any?, val items: List<ContactInfo>) : (Int) -> Any? {
    /**
     * Indexes items directly, so an index outside 0 until items.size throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
