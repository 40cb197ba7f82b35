/*
 * Click handler that passes the captured search result's userId to onAdd.
 */
package com.selvevik.ui.screens.contacts

import uniffi.messenger.ContactInfo

internal class SearchResultAddClick(
    private val onAdd: (Long) -> Unit,
    private val contact: ContactInfo,
) : () -> Unit {
    override fun invoke() = onAdd(contact.userId)
}
