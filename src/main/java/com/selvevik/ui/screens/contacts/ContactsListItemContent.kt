/*
 * Renders one row of the lazy contacts list by index, binding that row's contact into its delete,
 * tap and edit callbacks before passing them to SwipeableContactRow.
 */
package com.selvevik.ui.screens.contacts

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import uniffi.messenger.ContactInfo

/**
 * Per-item content of the contacts list. The contact's own avatar is
 * preferred; the phone-book photo is used as a fallback.
 */
internal class ContactsListItemContent(
    private val items: List<ContactInfo>,
    private val avatarUris: Map<Long, Uri>,
    private val phoneBookPhotos: Map<Long, Uri>,
    private val onDelete: (Long) -> Unit,
    private val onTap: (Long) -> Unit,
    private val onEdit: (ContactInfo) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items, otherwise this lookup
        // throws.
        val contact = items[index]
        // Example: with no avatarUris entry for userId 7 but a phoneBookPhotos entry, that photo
        // is shown; with neither, avatarUri is null.
        val avatarUri = avatarUris[contact.userId] ?: phoneBookPhotos[contact.userId]
        SwipeableContactRow(
            contact = contact,
            avatarUri = avatarUri,
            onDelete = ContactsListDeleteAction(onDelete, contact),
            onTap = ContactsListTapAction(onTap, contact),
            onEdit = { onEdit(contact) },
        )
    }
}
