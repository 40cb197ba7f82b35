/*
 * Drives the new-chat screen. The user picks a mode, then either searches for a user by text,
 * selects contacts for a group or channel, or opens saved messages. Each action writes into
 * StateFlows the UI observes, and a successful create or open sets createdChat to the chat to
 * open. Typing into query flows through the debounce in init to search, and each new lookup
 * cancels the previous one. pickMode loads contacts only for group and channel, and back returns
 * to the type picker and empties the search and group fields.
 */
package com.selvevik.ui.screens.newchat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import uniffi.messenger.ContactInfo
import uniffi.messenger.UserInfo

@HiltViewModel
class NewChatViewModel @Inject constructor(
    private val repository: MessengerRepository,
) : ViewModel() {

    private val _mode = MutableStateFlow(NewChatMode.PICK_TYPE)
    val mode: StateFlow<NewChatMode> = _mode

    // Search state
    val query = MutableStateFlow("")
    private val _searchResult = MutableStateFlow<UserInfo?>(null)
    val searchResult: StateFlow<UserInfo?> = _searchResult
    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching

    // Group / channel state
    val title = MutableStateFlow("")
    private val _contacts = MutableStateFlow<List<ContactInfo>>(emptyList())
    val contacts: StateFlow<List<ContactInfo>> = _contacts
    /**
     * Ids of contacts chosen as members; toggleSelection flips membership, and back clears them.
     */
    private val _selectedIds = MutableStateFlow<Set<Long>>(emptySet())
    val selectedIds: StateFlow<Set<Long>> = _selectedIds

    private val _isCreating = MutableStateFlow(false)
    val isCreating: StateFlow<Boolean> = _isCreating
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    // Holds the chat to open once it has been created or opened.
    private val _createdChat = MutableStateFlow<CreatedChat?>(null)
    val createdChat: StateFlow<CreatedChat?> = _createdChat

    /**
     * A query is emitted only after 500 ms without further typing, and is dropped if equal to the
     * last emitted one; typing "ann", then "anna" and back to "ann" within 500 ms triggers no
     * second lookup.
     */
    @OptIn(FlowPreview::class)
    val debouncedSearch: Flow<String> = query.debounce(500L).distinctUntilChanged()

    init {
        // Debounced search as the user types.
        viewModelScope.launch {
            // Below three characters the result is cleared rather than searched; "ab" clears it
            // and "abc" runs search.
            debouncedSearch.collect { q ->
                if (q.length >= 3) search(q) else _searchResult.value = null
            }
        }
    }

    fun pickMode(m: NewChatMode) {
        _mode.value = m
        _error.value = null
        // Contacts are fetched again each time group or channel is picked.
        if (m == NewChatMode.GROUP || m == NewChatMode.CHANNEL) loadContacts()
    }

    fun back() {
        _mode.value = NewChatMode.PICK_TYPE
        _error.value = null
        title.value = ""
        _selectedIds.value = emptySet()
        query.value = ""
        _searchResult.value = null
    }

    private fun loadContacts() {
        viewModelScope.launch { _contacts.value = repository.contactsList() }
    }

    fun toggleSelection(userId: Long) {
        val s = _selectedIds.value
        // With {1, 2}, toggling 2 gives {1} and toggling 3 gives {1, 2, 3}.
        _selectedIds.value = if (s.contains(userId)) s - userId else s + userId
    }

    private var searchJob: Job? = null

    private fun search(q: String) {
        // Each qualifying query cancels the previous lookup, so only the latest query's result is
        // published.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _isSearching.value = true
            _searchResult.value = repository.findUser(q)
            _isSearching.value = false
        }
    }

    /** Opens the user's saved-messages chat and publishes it as [createdChat]. */
    fun openSavedMessages() {
        viewModelScope.launch {
            // A null chat id leaves createdChat unchanged, so nothing opens.
            repository.openSavedMessages()?.let { chatId ->
                _createdChat.value = CreatedChat(chatId, Strings.get(com.selvevik.R.string.favorites))
            }
        }
    }

    /** Creates a private chat with [userId] and publishes it as [createdChat]. */
    fun createPrivateChat(userId: Long, displayName: String) {
        viewModelScope.launch {
            // A private chat gets an empty title and the one user as its only member; a null id
            // sets no error, unlike the group path.
            val chatId = repository.createChat("private", "", listOf(userId))
            if (chatId != null) _createdChat.value = CreatedChat(chatId, displayName)
        }
    }

    fun createGroupOrChannel() {
        val name = title.value.trim()
        val isChannel = _mode.value == NewChatMode.CHANNEL
        // The title is trimmed first, so a title of only spaces counts as empty and no request is
        // made.
        if (name.isEmpty()) {
            _error.value = Strings.get(
                if (isChannel) com.selvevik.R.string.enter_channel_name else com.selvevik.R.string.enter_group_name
            )
            return
        }
        // Only groups need a selected member; a channel may be created with none.
        if (!isChannel && _selectedIds.value.isEmpty()) {
            _error.value = Strings.get(com.selvevik.R.string.pick_least_one_member)
            return
        }
        val type = if (isChannel) "channel" else "group"
        // Members are copied before launching, so toggles made while creating do not change this
        // request.
        val members = _selectedIds.value.toList()
        viewModelScope.launch {
            _isCreating.value = true
            _error.value = null
            try {
                val chatId = repository.createChat(type, name, members)
                if (chatId == null) _error.value = Strings.get(com.selvevik.R.string.couldn_t_create_chat)
                else _createdChat.value = CreatedChat(chatId, name)
            } finally {
                // Runs even if createChat throws or the coroutine is cancelled, so the creating
                // flag never stays set.
                _isCreating.value = false
            }
        }
    }
}
