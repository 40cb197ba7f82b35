/*
 * Turns a per-contact content type function into an index lookup on items[i]. An index outside the
 * list throws.
 */
package com.selvevik.ui.screens.contacts

import uniffi.messenger.ContactInfo

class SearchResultsContentTypeAt(
    private val contentType: (ContactInfo) -> Any?,
    private val items: List<ContactInfo>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
