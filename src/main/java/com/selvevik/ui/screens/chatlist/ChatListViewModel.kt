/*
 * Backs the chat list screen by exposing repository and account flows as StateFlows and by holding
 * screen state for search, stories, pins, archive, mutes and folders. Several init blocks start
 * collectors in viewModelScope when the view model is built. A debounced query drives the remote
 * message and contact search, and the active session drives the user header. Chat list emissions
 * drive mute state and the avatar collector. Each Connected status (with Connecting filtered out
 * and repeats dropped) reloads chat org and folders, and server chat-org change events do the
 * same. Most mutating calls launch a coroutine, call the repository, and then reload the affected
 * state from it; pins and archive update local sets first.
 */
package com.selvevik.ui.screens.chatlist

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.account.AccountManager
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.repository.ConnectionStatus
import com.selvevik.data.repository.MessengerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import uniffi.messenger.ChatInfo
import uniffi.messenger.ContactInfo
import uniffi.messenger.FolderInfo
import uniffi.messenger.SearchHit
import uniffi.messenger.StoryGroupInfo

/**
 * The opt-in lets the whole class use debounce, which is marked FlowPreview.
 */
@OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
@HiltViewModel
class ChatListViewModel @Inject constructor(
    internal val repository: MessengerRepository,
    private val accountManager: AccountManager,
    prefs: UserPreferences,
) : ViewModel() {

    /**
     * Every repository flow below is shared through stateIn with WhileSubscribed(5_000). It starts
     * with the given default, and the upstream stays collected for five seconds after the last
     * subscriber leaves, so a brief loss of UI collectors does not restart it. chats and
     * connectionStatus are also collected by init blocks in viewModelScope, so they stay active
     * for the view model's lifetime.
     */
    val chats = repository.chats
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Null until the repository flow emits its first value.
     */
    val currentUserId: StateFlow<Long?> = repository.currentUserId
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    val hasInitialSync = repository.hasInitialSync
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    val connectionStatus = repository.connectionStatus
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ConnectionStatus.Connecting)

    /**
     * True only while refresh() waits on repository.refreshChats; see refresh for what it does not
     * cover.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    // ── Smart search state ──────────────────────────────────────────
    private val _searchQuery = MutableStateFlow("")
    /**
     * Holds the raw text as typed. chatHits trims and lowercases it, while the remote searches
     * receive it untrimmed.
     */
    val searchQuery: StateFlow<String> = _searchQuery

    /**
     * Replaced whole when each remote search finishes; emptied for blank queries and by
     * clearSearch.
     */
    private val _searchResults = MutableStateFlow<List<SearchHit>>(emptyList())
    val searchResults: StateFlow<List<SearchHit>> = _searchResults

    private val _contactResults = MutableStateFlow<List<ContactInfo>>(emptyList())
    val contactResults: StateFlow<List<ContactInfo>> = _contactResults

    /** Instant, local chat filter over titles and last messages */
    val chatHits = combine(chats, _searchQuery, currentUserId) { allChats, query, myId ->
        if (query.isBlank()) return@combine emptyList()
        // For example, a query of "  Hi " becomes "hi" and matches a chat titled "Hi team". A chat
        // whose title and last message are both null never matches, because null == true is false.
        val q = query.lowercase().trim()
        allChats.filter { chat ->
            chat.title?.lowercase()?.contains(q) == true ||
            chat.lastMessage?.lowercase()?.contains(q) == true
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        // Debounced search: fires 250 ms after last keystroke
        viewModelScope.launch {
            // distinctUntilChanged skips a search when the settled text equals the previous
            // settled text, and collectLatest cancels an older query's search when a newer one
            // arrives. Failures in either call become empty lists through runCatching. Message
            // hits are published before the contact search begins, so they can appear first.
            _searchQuery
                .debounce(250)
                .distinctUntilChanged()
                .collectLatest { query ->
                    if (query.isBlank()) {
                        // A blank query clears both result lists without calling the repository.
                        _searchResults.value = emptyList()
                        _contactResults.value = emptyList()
                        return@collectLatest
                    }
                    // Messages
                    val hits = runCatching { repository.searchMessagesGlobal(query) }.getOrDefault(emptyList())
                    _searchResults.value = hits
                    // Contacts
                    val contacts = runCatching {
                        repository.apiSearchUsers(query).orEmpty()
                    }.getOrDefault(emptyList())
                    _contactResults.value = contacts
                }
        }
    }

    fun setSearchQuery(q: String) { _searchQuery.value = q }
    /**
     * Clears the results at once instead of waiting for the 250 ms debounce to deliver the empty
     * query.
     */
    fun clearSearch()             { _searchQuery.value = ""; _searchResults.value = emptyList(); _contactResults.value = emptyList() }

    /** Create or navigate to a 1:1 chat with a user by their numeric ID. Returns chatId. */
    suspend fun ensurePrivateChat(userId: Long): Long {
        // A private chat is requested with an empty title and the single user id. checkNotNull
        // throws IllegalStateException if createChat returns null, so callers must expect that
        // failure.
        return checkNotNull(repository.createChat(chatType = "private", title = "", userIds = listOf(userId)))
    }

    /**
     * loadActiveUserData creates this with a null avatarUri; only other writers to _activeUserData
     * can supply one.
     */
    data class ActiveUserData(val name: String, val avatarUri: Uri?)

    /**
     * Internal rather than private, so module code holding this view model, such as the collectors
     * it passes itself to, can write it.
     */
    internal val _activeUserData = MutableStateFlow<ActiveUserData?>(null)
    val activeUserData: StateFlow<ActiveUserData?> = _activeUserData

    init {
        loadActiveUserData()
    }

    private fun loadActiveUserData() {
        viewModelScope.launch {
            // collectLatest cancels the previous session's profile fetch when the account switches,
            // so an old session can never overwrite the new user's data.
            accountManager.activeSession.collectLatest { session ->
                if (session == null) {
                    // With no active session there is no user to show, so the header data is
                    // cleared.
                    _activeUserData.value = null
                    return@collectLatest
                }
                // The stored name shows at once; the profile and avatar follow once connected.
                val cachedName = session.account.userName.ifBlank { session.account.phone }
                _activeUserData.value = ActiveUserData(cachedName, null)
                // filter { it } waits for the first true connection state, and take(1) ends the
                // collect after that one value. The value goes to an ActiveUserCollector built
                // with the session, the cached name and this view model.
                session.connectionState.filter { it }.take(1).collect(ActiveUserCollector(session, cachedName, this@ChatListViewModel))
            }
        }
    }

    // ── Presence + typing indicators (from active session) ──────
    val chatPresences: StateFlow<Map<Long, UserPresenceInfo>> = accountManager.activeSession
        .userPresences()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    val chatActions: StateFlow<Map<Long, Map<Long, ChatActionState>>> =
        repository.allChatActions().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    // ── Chats with an active (non-expired) live location share ──
    val chatsWithLiveLocation: StateFlow<Set<Long>> =
        repository.chatsWithActiveLiveLocation
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())

    // ── Stories ─────────────────────────────────────────────────
    private val _storyGroups = MutableStateFlow<List<StoryGroupInfo>>(emptyList())
    val storyGroups: StateFlow<List<StoryGroupInfo>> = _storyGroups

    init {
        // Load initial story groups
        refreshStories()
    }

    /**
     * Replaces the whole story list with the repository's active groups. postStory and
     * reactToStory call it after their write so the list reflects the change.
     */
    fun refreshStories() {
        viewModelScope.launch {
            _storyGroups.value = repository.storiesListActive()
        }
    }

    fun postStory(filePath: String, caption: String?) {
        viewModelScope.launch {
            // A null caption is sent as an empty string.
            repository.storiesPost(filePath, caption.orEmpty())
            refreshStories()
        }
    }

    /** Fetch raw media bytes for a story via the file API. */
    suspend fun loadStoryBytes(fileId: String): ByteArray? = repository.fileDownload(fileId)

    /**
     * Unlike posting or reacting, marking a story viewed and replying to one do not reload the
     * story list afterwards.
     */
    fun markStoryViewed(storyId: Long) {
        viewModelScope.launch {
            repository.storiesMarkViewed(storyId)
        }
    }

    fun reactToStory(storyId: Long, emojiId: String, emojiType: String) {
        viewModelScope.launch {
            repository.storiesReact(storyId, emojiId, emojiType)
            refreshStories()
        }
    }

    fun replyToStory(storyId: Long, text: String) {
        viewModelScope.launch {
            repository.storiesReply(storyId, text)
        }
    }

    // ── Avatar decryption ────────────────────────────────────────
    internal val _avatarUris = MutableStateFlow<Map<String, Uri>>(emptyMap())
    /**
     * The backing map is internal, so module code such as the two avatar collectors built below,
     * which receive this view model, can write it.
     */
    val avatarUris: StateFlow<Map<String, Uri>> = _avatarUris

    init {
        // Keyed by avatar id: loaded for new chats, and retried on every connection change.
        viewModelScope.launch { chats.collect(ChatListAvatarCollector(this@ChatListViewModel, this)) }
        // Both collectors receive this view model and the launching coroutine's scope.
        viewModelScope.launch { connectionStatus.collect(ConnectionAvatarCollector(this@ChatListViewModel, this)) }
    }

    // ── Connection status effects ───────────────────────────────
    init {
        // Connecting is filtered out before distinctUntilChanged. So Connected, Connecting,
        // Connected reaches the collector as one Connected, and a reconnect that only passes
        // through Connecting triggers nothing. The initial Connecting default from stateIn is
        // dropped the same way.
        viewModelScope.launch {
            // Refresh when we reconnect after being offline.
            // distinctUntilChanged() ensures we only react to a genuine Offline → Connected transition,
            // not to every emission of ConnectionStatus.Connected.
            connectionStatus
                .filter { it !is ConnectionStatus.Connecting }
                .distinctUntilChanged()
                .collect { status ->
                    if (status is ConnectionStatus.Connected) {
                        // The work runs in a child coroutine so the status collector is not held
                        // up. runCatching keeps an exception from escaping; if loadChatListFromDb
                        // throws, the two refreshes after it are skipped.
                        launch {
                            runCatching {
                                repository.loadChatListFromDb()
                                refreshChatOrg()
                                refreshFolders()
                            }
                        }
                    }
                }
        }
    }

    // ── Chat org (pins / archive / mentions) ────────────────────
    private val _pinnedIds = MutableStateFlow<Set<Long>>(emptySet())
    /**
     * A set of pinned chat ids for membership lookups; pinnedOrder below keeps the same ids in the
     * order getChatOrg returned them.
     */
    val pinnedIds: StateFlow<Set<Long>> = _pinnedIds

    // Ordered list of pinned chat IDs (used for reordering)
    private val _pinnedOrder = MutableStateFlow<List<Long>>(emptyList())
    val pinnedOrder: StateFlow<List<Long>> = _pinnedOrder

    private val _archivedIds = MutableStateFlow<Set<Long>>(emptySet())
    val archivedIds: StateFlow<Set<Long>> = _archivedIds

    private val _mentionIds = MutableStateFlow<Set<Long>>(emptySet())
    val mentionIds: StateFlow<Set<Long>> = _mentionIds

    /**
     * Chat org loads once at construction and again on each Connected status, filtered as in the
     * block above. It also reloads on every server chat-org change event, which reloads folders as
     * well.
     */
    init {
        refreshChatOrg()
        // Refresh pin/archive state on reconnect
        // distinctUntilChanged() prevents re-firing on every duplicate Connected emission.
        viewModelScope.launch {
            connectionStatus
                .filter { it !is ConnectionStatus.Connecting }
                .distinctUntilChanged()
                .collect { status ->
                    if (status is ConnectionStatus.Connected) {
                        refreshChatOrg()
                    }
                }
        }
        // Listen for server push events for pin/archive/folder sync
        viewModelScope.launch {
            repository.chatOrgChanges().collect {
                refreshChatOrg()
                refreshFolders()
            }
        }
    }

    private fun refreshChatOrg() {
        viewModelScope.launch {
            // getChatOrg returns three lists, destructured in order as pinned, archived and
            // mentions. The pinned list keeps its order for pinnedOrder, and the others become
            // sets.
            val (pinned, archived, mentions) = repository.getChatOrg()
            _pinnedIds.value   = pinned.toSet()
            _pinnedOrder.value = pinned
            _archivedIds.value = archived.toSet()
            _mentionIds.value  = mentions.toSet()
        }
    }

    /**
     * For example, with pinnedOrder [10, 20, 30], movePin(20, up = true) swaps indexes 1 and 0 to
     * give [20, 10, 30]. movePin(10, up = true) targets index -1 and returns, as does any chat id
     * not in the list.
     */
    fun movePin(chatId: Long, up: Boolean) {
        val list = _pinnedOrder.value.toMutableList()
        val idx = list.indexOf(chatId)
        if (idx < 0) return
        val target = if (up) idx - 1 else idx + 1
        if (target < 0 || target >= list.size) return
        // Optimistic update
        list[idx] = list[target]; list[target] = chatId
        _pinnedOrder.value = list
        // Persist to server
        viewModelScope.launch {
            // The whole reordered list is sent, and refreshChatOrg then overwrites both pinned
            // states with what getChatOrg returns.
            repository.reorderPins(list)
            refreshChatOrg()  // reconcile with server response
        }
    }

    /**
     * Unlike movePin, there is no local update. With folder ids [1, 2, 3], moveFolder(1, left =
     * false) sends [2, 1, 3], and the visible order changes only when refreshFolders reloads the
     * list.
     */
    fun moveFolder(folderId: Long, left: Boolean) {
        val current = _folders.value.map { it.id }.toMutableList()
        val idx = current.indexOf(folderId)
        if (idx < 0) return
        val target = if (left) idx - 1 else idx + 1
        if (target < 0 || target >= current.size) return
        // Swap
        val tmp = current[idx]; current[idx] = current[target]; current[target] = tmp
        viewModelScope.launch {
            repository.reorderFolders(current)
            refreshFolders()
        }
    }

    fun togglePin(chatId: Long) {
        viewModelScope.launch {
            // The new state inverts current local membership, so a second tap before the server
            // call returns flips it back. Only _pinnedIds changes optimistically; pinnedOrder
            // waits for refreshChatOrg.
            val newPinned = !_pinnedIds.value.contains(chatId)
            // Optimistic update immediately
            _pinnedIds.update { if (newPinned) it + chatId else it - chatId }
            repository.setChatPin(chatId, newPinned)
            refreshChatOrg()  // sync from server
        }
    }

    fun toggleArchive(chatId: Long) {
        viewModelScope.launch {
            val newArchived = !_archivedIds.value.contains(chatId)
            _archivedIds.update { if (newArchived) it + chatId else it - chatId }
            // Archiving removes it from the pinned section
            if (newArchived) _pinnedIds.update { it - chatId }
            // As with pins, refreshChatOrg afterwards replaces the optimistic sets with the
            // server's state.
            repository.setChatArchive(chatId, newArchived)
            refreshChatOrg()
        }
    }

    // ── Mute / delete / mark read (long-press menu) ─────────────
    private val _mutedIds = MutableStateFlow<Set<Long>>(emptySet())
    val mutedIds: StateFlow<Set<Long>> = _mutedIds

    init {
        // A mute of -1 lasts until unmuted; any other value is a Unix time in seconds.
        viewModelScope.launch {
            chats.collect { list ->
                val now = System.currentTimeMillis() / 1000
                // Recomputed from the repository on every chats emission. With now = 1000, a mute
                // of -1 or 1500 counts as muted, while 900 or 0 does not.
                _mutedIds.value = list.filter { repository.getChatMute(it.id).let { m -> m == -1L || m > now } }.map { it.id }.toSet()
            }
        }
    }

    fun toggleMute(chatId: Long) {
        viewModelScope.launch {
            val mute = chatId !in _mutedIds.value
            // Muting writes -1 (until unmuted) and unmuting writes 0. The local set changes only
            // when setChatMute returns true, and the next chats emission recomputes it from the
            // repository anyway.
            if (repository.setChatMute(chatId, if (mute) -1L else 0L)) _mutedIds.update { if (mute) it + chatId else it - chatId }
        }
    }

    fun deleteChat(chatId: Long) {
        // The chat list is refreshed only when the delete reports success.
        viewModelScope.launch { if (repository.deleteChat(chatId)) repository.refreshChats() }
    }

    fun markRead(chatId: Long) {
        viewModelScope.launch { repository.markChatRead(chatId) }
    }

    // ── Folders ─────────────────────────────────────────────────
    private val _folders = MutableStateFlow<List<FolderInfo>>(emptyList())
    val folders: StateFlow<List<FolderInfo>> = _folders

    private val _selectedFolderId = MutableStateFlow<Long?>(null)
    val selectedFolderId: StateFlow<Long?> = _selectedFolderId
    /**
     * Job of the newest folder refresh; refreshFolders cancels it before starting another.
     */
    private var foldersRefresh: Job? = null

    /**
     * A Connected status reaches refreshFolders from this collector and from the connection
     * effects block, and chat-org events call it too. Overlapping refreshes are therefore
     * expected, and the cancellation in refreshFolders resolves them.
     */
    init {
        refreshFolders()
        viewModelScope.launch {
            connectionStatus
                .filter { it !is ConnectionStatus.Connecting }
                .distinctUntilChanged()
                .collect { status ->
                    if (status is ConnectionStatus.Connected) refreshFolders()
                }
        }
    }

    /**
     * Null means no folder is selected.
     */
    fun selectFolder(id: Long?) { _selectedFolderId.value = id }

    /** The last refresh started wins: an earlier one still in flight read an older list. */
    private fun refreshFolders() {
        foldersRefresh?.cancel()
        foldersRefresh = viewModelScope.launch { _folders.value = repository.foldersList() }
    }

    fun createFolder(title: String, chatIds: List<Long>) {
        viewModelScope.launch {
            val newId = repository.createFolder(title)
            // If createFolder returns null or no chats were chosen, setFolderItems is skipped; the
            // folder list is reloaded either way.
            if (newId != null && chatIds.isNotEmpty()) repository.setFolderItems(newId, chatIds)
            refreshFolders()
        }
    }

    fun updateFolder(folderId: Long, title: String, chatIds: List<Long>) {
        viewModelScope.launch {
            repository.renameFolder(folderId, title)
            // Rename and item update run one after the other, and the reload starts only after
            // both return.
            repository.setFolderItems(folderId, chatIds)
            refreshFolders()
        }
    }

    fun deleteFolder(folderId: Long) {
        viewModelScope.launch {
            repository.deleteFolder(folderId)
            // Clearing a selection that points at the deleted folder keeps selectedFolderId from
            // naming a folder the reload may no longer contain.
            if (_selectedFolderId.value == folderId) _selectedFolderId.value = null
            refreshFolders()
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // isRefreshing covers only refreshChats. refreshChatOrg and refreshFolders launch
            // their own coroutines and return at once, so the flag goes false before they finish.
            _isRefreshing.value = true
            repository.refreshChats()
            refreshChatOrg()
            refreshFolders()
            _isRefreshing.value = false
        }
    }

    fun reconnect() {
        // Passed straight to the repository, without launching a coroutine.
        repository.reconnect()
    }
}
