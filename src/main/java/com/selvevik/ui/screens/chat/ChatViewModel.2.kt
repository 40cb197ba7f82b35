package com.selvevik.ui.screens.chat

import android.content.Context
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.data.audio.AudioPlaybackState
import com.selvevik.data.audio.ChatAudioPlayer
import com.selvevik.data.file.AttachmentSharer
import com.selvevik.data.file.MediaSaver
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.repository.MessengerRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import uniffi.messenger.ChatInfo
import uniffi.messenger.ContactInfo
import uniffi.messenger.MessageInfo

/**
 * Screen state for one chat, identified by the "chatId" navigation argument. It loads the chat,
 * messages, presence, members and forward targets once on creation, and exposes one-shot UI events
 * through channels.
 */
class ChatViewModel @Inject constructor(
    val repository: MessengerRepository,
    private val audioPlayer: ChatAudioPlayer,
    private val mediaSaver: MediaSaver,
    private val attachmentSharer: AttachmentSharer,
    private val chatLocalPrefs: ChatLocalPrefs,
    private val userPreferences: UserPreferences,
    @param:ApplicationContext private val appContext: Context,
    savedState: SavedStateHandle,
) : ViewModel() {

    /**
     * Collected eagerly so the value is ready before any subscriber appears. The heart emoji is
     * shown until preferences emit.
     */
    val quickReaction: StateFlow<String> = userPreferences.quickReaction.filterNotNull()
        .stateIn(viewModelScope, SharingStarted.Eagerly, "\u2764\ufe0f")
    val audioState: StateFlow<AudioPlaybackState> = audioPlayer.state


    /**
     * A missing "chatId" argument falls back to 0, and every per-chat query below then runs
     * against id 0.
     */
    val chatId: Long = savedState.get<Long>("chatId") ?: 0L

    /**
     * Active account key, captured once. Per-chat local prefs are scoped by
     * this so another account's data never shows up here.
     */
    val accountKey: String = repository.activeAccountKey()

    /** Messages with locally hidden ones filtered out. */
    val messages: StateFlow<List<MessageInfo>> = combine(
        repository.getMessages(chatId),
        chatLocalPrefs.hiddenMessageIds(accountKey, chatId),
    ) { msgs, hidden -> msgs.filter { it.id !in hidden } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val _chat = MutableStateFlow<ChatInfo?>(null)
    val chat: StateFlow<ChatInfo?> = _chat

    /** First unread message id captured on open for the "New messages" divider. */
    private val _firstUnreadMessageId = MutableStateFlow<Long?>(null)
    val firstUnreadMessageId: StateFlow<Long?> = _firstUnreadMessageId

    /** Pinned message of this chat, taken from the repository's chat-to-pin map. */
    val pinnedMessageId: StateFlow<Long?> = repository.pinnedMessages()
        .map { it[chatId] }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /** All pinned message ids of this chat, reloaded whenever the pin changes; empty on failure. */
    val pinnedMessageIds: StateFlow<Set<Long>> = pinnedMessageId
        .mapLatest {
            // mapLatest cancels an in-flight reload when the pin changes again. Any failure yields
            // an empty set instead of ending the flow.
            runCatching { repository.listPinnedMessages(chatId).toSet() }
                .getOrElse { emptySet() }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    /**
     * Reports disconnected until the repository's first emission.
     */
    val isConnected: StateFlow<Boolean> = repository.getConnectionState()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /** Current user's id. */
    val currentUserId: StateFlow<Long?> = repository.getCurrentUserId()

    /** Message currently being edited (or null if not editing). */
    private val _editState = MutableStateFlow<EditState?>(null)
    val editState: StateFlow<EditState?> = _editState

    // ── Dialogs ──

    private val _showDeleteDialog = MutableStateFlow<MessageInfo?>(null)
    val showDeleteDialog: StateFlow<MessageInfo?> = _showDeleteDialog

    private val _showClearHistoryDialog = MutableStateFlow(false)
    val showClearHistoryDialog: StateFlow<Boolean> = _showClearHistoryDialog

    private val _showDeleteChatDialog = MutableStateFlow(false)
    val showDeleteChatDialog: StateFlow<Boolean> = _showDeleteChatDialog

    private val _showLeaveChatDialog = MutableStateFlow(false)
    val showLeaveChatDialog: StateFlow<Boolean> = _showLeaveChatDialog

    /**
     * Stays 0 until the member fetch succeeds. A failed fetch leaves it at 0.
     */
    private val _mutedUntil = MutableStateFlow(0L)
    val mutedUntil: StateFlow<Long> = _mutedUntil

    /**
     * This is false while the chat is still null or has not loaded yet.
     */
    val isPrivateChat: StateFlow<Boolean> = _chat
        .map { it?.chatType == "private" }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * A buffered channel delivers each error once to a single collector and holds it while no
     * collector is attached, for example during a configuration change.
     */
    private val _callErrorEvent = Channel<String>(Channel.BUFFERED)
    val callErrorEvent: Flow<String> = _callErrorEvent.receiveAsFlow()

    private val _groupPresence = MutableStateFlow<Pair<Long, Long>?>(null)
    val groupPresence: StateFlow<Pair<Long, Long>?> = _groupPresence

    /** Presence of the peer in a private chat; follows the current chat. */
    private val peerPresence: StateFlow<UserPresenceInfo?> = _chat
        .flatMapLatest { chat ->
            val peerId = chat?.peerUserId
            // flatMapLatest cancels the previous peer's presence subscription whenever the chat
            // changes. Group chats and a null chat yield null presence.
            if (peerId != null) repository.observeUserPresence(peerId) else flowOf(null)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /** Chat actions (typing etc.) in this chat, keyed by user id. */
    val chatActions: StateFlow<Map<Long, ChatActionState>> = repository.getChatActions(chatId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    /** Member first names keyed by user id, loaded from the chat members list. */
    private val _memberNames = MutableStateFlow<Map<Long, String>>(emptyMap())
    val memberNames: StateFlow<Map<Long, String>> = _memberNames

    private val _peerAvatarUri = MutableStateFlow<Uri?>(null)
    val peerAvatarUri: StateFlow<Uri?> = _peerAvatarUri

    init {
        // The chat is marked active before any loading starts.
        repository.setActiveChatId(chatId)
        viewModelScope.launch {
            val chat = repository.getChatById(chatId)
            _chat.value = chat
            // Messages are loaded before the unread anchor reads the message flow, so the snapshot
            // it takes can include the newly loaded page.
            repository.loadMessages(chatId)
            // Capture the divider anchor from the snapshot before mark-read clears it.
            val unreadCount = chat?.unreadCount?.toInt() ?: 0
            // The anchor must be computed from the unread count read before markChatRead runs
            // further down. For example, with 30 loaded messages and unreadCount 3, the last 3 are
            // taken and the first incoming one among them anchors the divider. If all 3 are
            // outgoing, the anchor stays null.
            if (unreadCount > 0) {
                // This runs as a child coroutine so that waiting for the first message emission
                // does not hold up marking the chat read or fetching presence.
                launch {
                    // The oldest currently-unread message is where "New messages" anchors.
                    val anchor = repository.getMessages(chatId).first()
                        .takeLast(unreadCount)
                        .firstOrNull { !it.isOutgoing }?.id
                    _firstUnreadMessageId.value = anchor
                }
            }
            repository.markChatRead(chatId)
            val peerId = chat?.peerUserId
            if (peerId != null) {
                repository.fetchUserPresence(peerId)
            } else if (chat?.chatType == "group") {
                // Presence is fetched for group chats only. Private chats use peer presence
                // instead, and other chat types fetch neither.
                _groupPresence.value = repository.fetchChatPresence(chatId)
            }
            // Seed the member names and our mute state from one member fetch; failures are ignored.
            runCatching { repository.chatMembersList(chatId) }.getOrNull()?.let { members ->
                _mutedUntil.value = members.mutedUntil
                // If a user id repeats in the members list, associate keeps the last first name.
                _memberNames.value = members.members
                    .associate { it.userId to it.firstName }
            }
        }
        // Resolve the peer avatar once the chat is known.
        viewModelScope.launch {
            // take(1) resolves the avatar only for the first non-null chat. Later updates to _chat
            // do not refresh it.
            _chat.filterNotNull().take(1).collect { chat ->
                _peerAvatarUri.value = repository.chatAvatarUri(chat)
            }
        }
    }

    // ── Mentions ──

    private val _mentionQuery = MutableStateFlow<String?>(null)

    /**
     * Mention picker — debounced search query powers suggestions. No query, no
     * suggestions; otherwise contacts and global results, deduplicated by user
     * id, only those with a username, at most 8.
     */
    val mentionSuggestions: StateFlow<List<ContactInfo>> = _mentionQuery
        .debounce(200L)
        .distinctUntilChanged()
        .mapLatest { query ->
            if (query == null) {
                // Only null clears the suggestions. An empty string still reaches contactsSearch
                // once the 200 ms debounce settles.
                emptyList<ContactInfo>()
            } else {
                // Contacts come before global results, so distinctBy keeps the contact entry when
                // the same user id appears in both. Filtering and the limit of 8 are applied after
                // deduplication.
                val result = repository.contactsSearch(query)
                (result.contacts + result.global)
                    .distinctBy { it.userId }
                    .filter { !it.username.isNullOrBlank() }
                    .take(8)
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Holds at most one job per key. Adding another job under the same key replaces the map entry.
     */
    private val liveLocationJobs = mutableMapOf<Long, Job>()

    /**
     * The single extra buffer slot lets one emission succeed without suspending when no collector
     * is ready.
     */
    private val _openCommentsEvent = MutableSharedFlow<Pair<Long, String>>(extraBufferCapacity = 1)
    val openCommentsEvent: SharedFlow<Pair<Long, String>> = _openCommentsEvent

    // ── Reply state ──

    private val _replyState = MutableStateFlow<MessageInfo?>(null)
    val replyState: StateFlow<MessageInfo?> = _replyState

    // ── Search state ──

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery

    // ── Forward state ──

    private val _allChats = MutableStateFlow<List<ChatInfo>>(emptyList())
    val allChats: StateFlow<List<ChatInfo>> = _allChats

    private val _forwardedEvent = Channel<String>(Channel.BUFFERED)
    val forwardedEvent: Flow<String> = _forwardedEvent.receiveAsFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching

    private val _searchResults = MutableStateFlow<List<MessageInfo>>(emptyList())
    val searchResults: StateFlow<List<MessageInfo>> = _searchResults

    // ── Media gallery state ──

    private val _showMediaGallery = MutableStateFlow(false)
    val showMediaGallery: StateFlow<Boolean> = _showMediaGallery

    private val _chatMedia = MutableStateFlow<List<MessageInfo>>(emptyList())
    val chatMedia: StateFlow<List<MessageInfo>> = _chatMedia

    // ── Multi-select state ──

    private val _isMultiSelecting = MutableStateFlow(false)
    val isMultiSelecting: StateFlow<Boolean> = _isMultiSelecting

    private val _selectedMessages = MutableStateFlow<Set<Long>>(emptySet())
    val selectedMessages: StateFlow<Set<Long>> = _selectedMessages

    init {
        viewModelScope.launch {
            // Forward targets are loaded once at creation and are not refreshed while the screen
            // stays open.
            _allChats.value = repository.getChatsFirst100()
        }
    }

    private val _downloadEvent = Channel<String>(Channel.BUFFERED)
    val downloadEvent: Flow<String> = _downloadEvent.receiveAsFlow()

    private val _shareEvent = Channel<ShareReady>(Channel.BUFFERED)
    val shareEvent: Flow<ShareReady> = _shareEvent.receiveAsFlow()

}
