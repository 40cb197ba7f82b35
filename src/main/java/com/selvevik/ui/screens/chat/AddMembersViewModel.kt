/*
 * Loads the contact list from the repository when the view model is created and exposes it as a
 * read-only flow for the UI to collect.
 */
package com.selvevik.ui.screens.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.repository.MessengerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import uniffi.messenger.ContactInfo

@HiltViewModel
class AddMembersViewModel @Inject constructor(
    private val repository: MessengerRepository
) : ViewModel() {

    /**
     * Starts empty, so collectors see an empty list until the load in init finishes.
     */
    private val _contacts = MutableStateFlow<List<ContactInfo>>(emptyList())
    val contacts: StateFlow<List<ContactInfo>> = _contacts

    init {
        viewModelScope.launch {
            _contacts.value = repository.contactsList()
        }
    }
}
