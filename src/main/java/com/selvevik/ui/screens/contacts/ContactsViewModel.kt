/*
 * Holds the contacts screen state in one `StateFlow` of `UiState` and updates it from coroutines
 * in `viewModelScope` that call `MessengerRepository`. Loading the list stores `contacts` first
 * and fills `avatarUris` afterwards on `Dispatchers.IO`, so the list can show before avatars
 * arrive. Search text goes into `searchQuery`, which `observeSearch` debounces into server
 * searches, while `setSearchQuery` clears results at once when the text is emptied. Every update
 * writes a copy of the current state with only the changed fields. Blocked users are fetched only
 * when `loadBlockedUsers` is called.
 */
package com.selvevik.ui.screens.contacts

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.account.AccountManager
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.data.server.displayHostFor
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import uniffi.messenger.BlockedUser
import uniffi.messenger.ContactInfo
import uniffi.messenger.ContactSearchResult

@HiltViewModel
class ContactsViewModel @Inject constructor(
    private val repository: MessengerRepository,
    private val accountManager: AccountManager,
) : ViewModel() {

    /** Display host of the active account's server. Null when there is no active session. */
    val serverHost: StateFlow<String?> = accountManager.activeSession
        .map { it?.account?.serverUrl?.let { url -> displayHostFor(url) } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * One immutable snapshot of the screen; `isLoading` is shared by list loading, import and
     * search, so whichever of them finishes last decides its value.
     */
    data class UiState(
        val isLoading: Boolean = false,
        val contacts: List<ContactInfo> = emptyList(),
        /** Per-contact avatars for the [contacts] list, keyed by `userId`. */
        val avatarUris: Map<Long, Uri> = emptyMap(),
        /** Phone-book contacts that are not registered. */
        val unregisteredContacts: List<PhoneBookContact> = emptyList(),
        /** Result of the last server-side contact search. */
        val searchResult: ContactSearchResult = ContactSearchResult(
            contacts = emptyList(),
            global = emptyList(),
        ),
        val blockedUsers: List<BlockedUser> = emptyList(),
        val isSearchMode: Boolean = false,
        /** One-shot navigation event: (chatId, display name) of the chat to open. */
        val openChatEvent: Pair<Long, String>? = null,
        val error: String? = null,
    )

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    /** Raw search input — drives server search via debounced collect. */
    val searchQuery = MutableStateFlow("")

    /**
     * Both calls only launch coroutines, so construction returns without waiting for the contact
     * list or the first search.
     */
    init {
        loadContacts()
        observeSearch()
    }

    /**
     * Debounced server-side contact search: 500ms after the user stops typing,
     * hit `contactsSearch` and store its result.
     */
    private fun observeSearch() {
        // `MutableStateFlow` hands its current value "" to a new collector, hence the `drop(1)`.
        // With the 500 ms debounce, typing "an" then "ann" within half a second yields one search
        // for "ann". `distinctUntilChanged` skips a search when the settled text equals the last
        // one, and `collectLatest` cancels a running `contactsSearch` once a newer query passes,
        // so an older result cannot overwrite a newer one.
        viewModelScope.launch {
            searchQuery
                .drop(1) // initial "" emission isn't a real search
                .debounce(500)
                .distinctUntilChanged()
                .collectLatest { query ->
                    if (query.length < 2) {
                        // Queries shorter than two characters, e.g. "a", make no server call;
                        // results are emptied and search mode is left.
                        _state.value = _state.value.copy(
                            searchResult = ContactSearchResult(
                                contacts = emptyList(),
                                global = emptyList(),
                            ),
                            isSearchMode = false,
                            isLoading = false,
                        )
                        return@collectLatest
                    }
                    // Search mode is switched on before the server call, so the UI is already in
                    // search mode while `isLoading` is true.
                    _state.value = _state.value.copy(isLoading = true, isSearchMode = true)
                    val result = repository.contactsSearch(query)
                    _state.value = _state.value.copy(isLoading = false, searchResult = result)
                }
        }
    }

    /**
     * Loads the user's contacts, then loads their avatars in the background.
     */
    fun loadContacts() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            val result = repository.contactsList()
            _state.value = _state.value.copy(
                contacts = result,
                isLoading = false,
            )
            // Runs as a child of the outer coroutine, after `contacts` is published. Avatar loads
            // run in parallel, one `async` per contact with an `avatarId`; null URIs are dropped.
            // Example: three contacts, one without `avatarId` and one whose load returns null,
            // give a map with one entry. The new map replaces the previous `avatarUris` entirely.
            launch(Dispatchers.IO) {
                val avatars = result
                    .filter { it.avatarId != null }
                    .map { c -> async { c.userId to repository.loadAvatarUri(c.avatarId!!) } }
                    .awaitAll()
                    .mapNotNull { (id, uri) -> uri?.let { id to it } }
                    .toMap()
                _state.value = _state.value.copy(avatarUris = avatars)
            }
        }
    }

    fun openChat(userId: Long, displayName: String) {
        viewModelScope.launch {
            // Opens a private chat with the single user; a null id sets no event, so nothing
            // navigates.
            val chatId = repository.createChat("private", "", listOf(userId))
            if (chatId != null) {
                _state.value = _state.value.copy(openChatEvent = chatId to displayName)
            }
        }
    }

    /**
     * The pair stays in state until this is called after the navigation is handled.
     */
    fun clearOpenChatEvent() {
        _state.value = _state.value.copy(openChatEvent = null)
    }

    fun setUnregisteredContacts(contacts: List<PhoneBookContact>) {
        _state.value = _state.value.copy(unregisteredContacts = contacts)
    }

    fun addContact(contactId: Long, customFirst: String? = null, customLast: String? = null) {
        viewModelScope.launch {
            repository.contactsAdd(contactId, customFirst, customLast)
            // `loadContacts` launches its own coroutine and is not awaited, so the search refresh
            // below runs alongside the reload.
            loadContacts()
            // Refresh the current search results after adding.
            val q = searchQuery.value
            // Uses the same two-character threshold as `observeSearch`, so short queries are not
            // sent to the server.
            if (q.length >= 2) {
                val refreshed = repository.contactsSearch(q)
                _state.value = _state.value.copy(searchResult = refreshed)
            }
        }
    }

    fun deleteContact(contactId: Long) {
        viewModelScope.launch {
            repository.contactsDelete(contactId)
            // The list is updated locally by dropping the deleted id rather than reloading from
            // the server.
            val updated = _state.value.contacts.filter { it.userId != contactId }
            _state.value = _state.value.copy(contacts = updated)
        }
    }

    fun editContact(contactId: Long, customFirst: String?, customLast: String?) {
        viewModelScope.launch {
            repository.contactsEdit(contactId, customFirst, customLast)
            loadContacts()
        }
    }

    /**
     * Imports phone numbers from the device address book.
     * After import, reloads the contact list so newly added entries appear immediately.
     */
    fun importFromPhoneBook(phones: List<String>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            // The import finishes before the list is fetched, so the fetched list reflects it; the
            // avatar load below follows the same steps as in `loadContacts`.
            repository.contactsImport(phones)
            val result = repository.contactsList()
            _state.value = _state.value.copy(contacts = result, isLoading = false)
            launch(Dispatchers.IO) {
                val avatars = result
                    .filter { it.avatarId != null }
                    .map { c -> async { c.userId to repository.loadAvatarUri(c.avatarId!!) } }
                    .awaitAll()
                    .mapNotNull { (id, uri) -> uri?.let { id to it } }
                    .toMap()
                _state.value = _state.value.copy(avatarUris = avatars)
            }
        }
    }

    fun setSearchQuery(q: String) {
        searchQuery.value = q
        // Only an empty query clears results immediately; a one-character query waits for the
        // debounce in `observeSearch`.
        if (q.isEmpty()) {
            _state.value = _state.value.copy(
                searchResult = ContactSearchResult(
                    contacts = emptyList(),
                    global = emptyList(),
                ),
                isSearchMode = false,
            )
        }
        // Non-empty queries flow through `observeSearch()` which debounces and
        // runs a single server search rather than filtering locally.
    }

    fun loadBlockedUsers() {
        viewModelScope.launch {
            val list = repository.usersGetBlocked()
            _state.value = _state.value.copy(blockedUsers = list)
        }
    }

    fun blockUser(userId: Long) {
        viewModelScope.launch {
            repository.usersBlock(userId)
            // After blocking, the whole list is reloaded from the server, since a new
            // `BlockedUser` entry cannot be built locally.
            loadBlockedUsers()
        }
    }

    fun unblockUser(userId: Long) {
        viewModelScope.launch {
            repository.usersUnblock(userId)
            // Unblocking filters the local list by id instead of reloading.
            val updated = _state.value.blockedUsers.filter { it.userId != userId }
            _state.value = _state.value.copy(blockedUsers = updated)
        }
    }
}
