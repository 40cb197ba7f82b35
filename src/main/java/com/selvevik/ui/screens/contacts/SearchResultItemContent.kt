/*
 * Renders one contact row for a lazy list. The index picks a contact from items, that contact's
 * userId looks up a local image URI, and SearchResultRow receives the contact, that URI and both
 * callbacks unchanged.
 */
package com.selvevik.ui.screens.contacts

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class SearchResultItemContent(
    private val items: List<uniffi.messenger.ContactInfo>,
    private val avatarUris: Map<Long, Uri?>,
    private val phoneBookPhotos: Map<Long, Uri>,
    private val onAdd: (uniffi.messenger.ContactInfo) -> Unit,
    private val onTap: (uniffi.messenger.ContactInfo) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is outside items, so the list's item count
        // must come from this same items list.
        val contact = items[index]
        // Prefer the app avatar; fall back to the phone book photo
        val localUri = avatarUris[contact.userId] ?: phoneBookPhotos[contact.userId]
        // localUri is null only when phoneBookPhotos also has no entry, because a null value
        // stored in avatarUris counts as missing and falls through.
        com.selvevik.ui.screens.contacts.SearchResultRow(contact, localUri, onAdd, onTap)
    }
}
