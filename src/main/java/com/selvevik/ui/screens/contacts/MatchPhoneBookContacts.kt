/*
 * Runs two passes over the current contacts: one rebuilds phoneBookPhotos by user id, the other
 * gives the ViewModel phone-book entries matching no contact's phone.
 */
package com.selvevik.ui.screens.contacts

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import uniffi.messenger.ContactInfo

/**
 * Queries phone-book photos for contacts without avatars and matches
 * unregistered phone-book entries against server contacts.
 */
internal fun matchPhoneBookContacts(
    context: Context,
    viewModel: ContactsViewModel,
    state: State<ContactsViewModel.UiState>,
    phoneBookPhotos: MutableState<Map<Long, Uri>>,
) {
    // The non-null phone check here is what keeps phone!! below from failing.
    val contactsWithoutAvatar = state.value.contacts.filter { it.avatarId == null && it.phone != null }
    // The map is replaced, not merged, so earlier entries not found now are dropped.
    phoneBookPhotos.value = contactsWithoutAvatar.mapNotNull { contact ->
        val uri = getPhoneBookPhotoUri(context, contact.phone!!)
        if (uri != null) contact.userId to uri else null
    }.toMap()

    val phoneBookContacts = readPhoneBookContacts(context)
    val contactPhones = state.value.contacts.mapNotNull { it.phone }.toSet()
    // Matching is exact string equality, so differently formatted numbers count as unregistered.
    val unregistered = phoneBookContacts.filter { it.phone !in contactPhones }
    viewModel.setUnregisteredContacts(unregistered)
}
