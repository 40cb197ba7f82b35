/*
 * Maps an index to key(items[i]), so per-contact keys work with index-based callers.
 */
package com.selvevik.ui.screens.contacts

import uniffi.messenger.ContactInfo

class SearchResultsGroupKeyAt(
    private val key: (ContactInfo) -> Any,
    private val items: List<ContactInfo>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
