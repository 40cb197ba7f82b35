/*
 * Turns a list index into a content-type key by applying contentType to the contact at that index.
 */
package com.selvevik.ui.screens.contacts

class SearchResultContentType(
    private val contentType: (uniffi.messenger.ContactInfo) -> Any?,
    private val items: List<uniffi.messenger.ContactInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
