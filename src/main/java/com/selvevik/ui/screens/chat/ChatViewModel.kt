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
import kotlin.Pair
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import uniffi.messenger.ChatInfo
import uniffi.messenger.ContactInfo
import uniffi.messenger.MessageInfo

// Keeps the chat screen's data sources, state holders and one-shot event channels.
class ChatViewModel(
    context: Context,
    savedStateHandle: SavedStateHandle,
    private val repository: MessengerRepository,
    private val audioPlayer: ChatAudioPlayer,
    private val mediaSaver: MediaSaver,
    private val attachmentSharer: AttachmentSharer,
    internal val chatLocalPrefs: ChatLocalPrefs,
    private val userPreferences: UserPreferences,
) : ViewModel() {

    internal val appContext: Context = context

    private val quickReaction: StateFlow<String> = userPreferences.quickReaction

    private val audioState: StateFlow<AudioPlaybackState> = audioPlayer.state

    /**
     * A missing "chatId" argument falls back to 0L instead of throwing, so a screen opened without
     * it still builds its state and loads no real chat.
     */
    private val chatId: Long = savedStateHandle.get<Long>("chatId") ?: 0L

    /**
     * A missing "accountKey" argument falls back to an empty string instead of throwing.
     */
    internal val accountKey: String = savedStateHandle.get<String>("accountKey") ?: ""

    val messages: StateFlow<List<MessageInfo>> = repository.messages

    private val _chat = MutableStateFlow<ChatInfo?>(null)
    val chat: StateFlow<ChatInfo?> = _chat
    /**
     * Starts at 0L until a value is assigned. Other code in the module writes it directly because
     * the mutable flow is internal.
     */
    internal val _firstUnreadMessageId = MutableStateFlow(0L)

    val firstUnreadMessageId: StateFlow<Long> = _firstUnreadMessageId

    /** The pinned message id of the loaded chat — 0 = none. */
    private val pinnedMessageId: StateFlow<Long> = chat.map { chatInfo ->
        chatInfo?.pinnedMessageId ?: 0L
    }.stateIn(viewModelScope, SharingStarted.Eagerly, 0L)

    /** The IDs of all pinned messages in this chat. Used for rendering pin markers. */
    private val pinnedMessageIds: StateFlow<Set<Long>> = chat.map { chatInfo ->
        buildSet {
            // The set drops null slots and merges duplicate ids. For example, pins 5, null and 5
            // give the set {5}, so each pinned message gets exactly one marker.
            chatInfo?.pinnedMessageId?.let { add(it) }
            chatInfo?.secondPinnedMessageId?.let { add(it) }
            chatInfo?.thirdPinnedMessageId?.let { add(it) }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptySet())

    private val isConnected: StateFlow<Boolean> = repository.isConnected

    private val currentUserId: StateFlow<Long?> = repository.currentUserId

    private val _editState = MutableStateFlow<EditState?>(null)

    private val editState: StateFlow<EditState?> = _editState

    private val _showDeleteDialog = MutableStateFlow<MessageInfo?>(null)

    private val showDeleteDialog: StateFlow<MessageInfo?> = _showDeleteDialog

    private val _showClearHistoryDialog = MutableStateFlow(false)

    private val showClearHistoryDialog: StateFlow<Boolean> = _showClearHistoryDialog

    private val _showDeleteChatDialog = MutableStateFlow(false)

    private val showDeleteChatDialog: StateFlow<Boolean> = _showDeleteChatDialog

    private val _showLeaveChatDialog = MutableStateFlow(false)

    private val showLeaveChatDialog: StateFlow<Boolean> = _showLeaveChatDialog


    /** The local mute deadline. */
    internal val _mutedUntil = MutableStateFlow(0L)

    /**
     * Read-only view of the mute deadline. Writes go through the internal _mutedUntil, which
     * starts at 0L.
     */
    private val mutedUntil: StateFlow<Long> = _mutedUntil

    /** Whether this is a 1-to-1 chat. */
    private val isPrivateChat: StateFlow<Boolean> = MutableStateFlow(false)

    /**
     * A buffered Channel keeps call errors sent while no collector is active, for example during a
     * configuration change, and receiveAsFlow hands each one to a single collector, so a message
     * is shown once and not replayed on resubscribe.
     */
    private val _callErrorEvent = Channel<String>(Channel.BUFFERED)

    /** One-shot call error messages for the screen. */
    val callErrorEvent: Flow<String> = _callErrorEvent.receiveAsFlow()

    private val _groupPresence = MutableStateFlow<Pair<Long, Long>?>(null)

    private val groupPresence: StateFlow<Pair<Long, Long>?> = _groupPresence

    val peerPresence: StateFlow<UserPresenceInfo?> = MutableStateFlow(null)

    val chatActions: StateFlow<Map<Long, ChatActionState>> = MutableStateFlow(emptyMap())

    /// user_id → display name for every resolved sender in a group chat.
    private val _memberNames = MutableStateFlow<Map<Long, String>>(emptyMap())

    val memberNames: StateFlow<Map<Long, String>> = _memberNames

    private val _mentionQuery = MutableStateFlow("")

    /**
     * Mention-autocomplete state: the chat's members matching the query the user is typing after an
     * `@`, or empty when no mention is in progress.
     */
    private val mentionSuggestions: StateFlow<List<ContactInfo>> = MutableStateFlow(emptyList())

    /** Running live-location jobs, keyed by message id. */
    internal val liveLocationJobs = mutableMapOf<Long, Job>()

    /** One-shot request to open the comments of a channel post. */
    private val _openCommentsEvent = MutableSharedFlow<Pair<Long, String>>(extraBufferCapacity = 1)

    /**
     * This SharedFlow has no replay, so a request emitted while nothing collects is dropped rather
     * than delivered late. The one extra buffer slot lets a single pending request be emitted
     * without suspending while the collector is busy.
     */
    val openCommentsEvent: SharedFlow<Pair<Long, String>> = _openCommentsEvent

    /** The message being replied to, or null. */
    private val _replyState = MutableStateFlow<MessageInfo?>(null)

    val replyState: StateFlow<MessageInfo?> = _replyState

    private val _searchQuery = MutableStateFlow("")

    private val searchQuery: StateFlow<String> = _searchQuery

    private val _allChats = MutableStateFlow<List<ChatInfo>>(emptyList())

    private val allChats: StateFlow<List<ChatInfo>> = _allChats

    /** Surfaces the outcome of forwarding a message to the screen. */
    private val _forwardedEvent = Channel<String>(Channel.BUFFERED)

    /**
     * Same buffered one-shot pattern as the call errors: a forward result is queued until the
     * screen collects it and is consumed exactly once.
     */
    val forwardedEvent: Flow<String> = _forwardedEvent.receiveAsFlow()

    /** Whether the search field is visible in the header. */
    private val _isSearching = MutableStateFlow(false)

    private val isSearching: StateFlow<Boolean> = _isSearching

    private val _searchResults = MutableStateFlow<List<MessageInfo>>(emptyList())

    val searchResults: StateFlow<List<MessageInfo>> = _searchResults

    private val _showMediaGallery = MutableStateFlow(false)

    val showMediaGallery: StateFlow<Boolean> = _showMediaGallery

    /** The peer's avatar. Null until fetched. */
    internal val _peerAvatarUri = MutableStateFlow<Uri?>(null)

    private val peerAvatarUri: StateFlow<Uri?> = _peerAvatarUri

    /** The media messages of this chat shown in the gallery. */
    private val _chatMedia = MutableStateFlow<List<MessageInfo>>(emptyList())

    private val chatMedia: StateFlow<List<MessageInfo>> = _chatMedia

    /** Multi-selection mode on the chat timeline: select many messages, then act on them together. */
    internal val _isMultiSelecting = MutableStateFlow(false)

    /**
     * The flag and the selected ids are separate flows, so code that changes one must keep the
     * other consistent.
     */
    private val isMultiSelecting: StateFlow<Boolean> = _isMultiSelecting

    /** The ids of the currently selected messages. */
    internal val _selectedMessages = MutableStateFlow<Set<Long>>(emptySet())

    private val selectedMessages: StateFlow<Set<Long>> = _selectedMessages

    /** User-facing notices from saving a file. */
    private val _downloadEvent = Channel<String>(Channel.BUFFERED)

    /**
     * Save notices are queued in the buffered channel, so a result that arrives while the screen
     * is not collecting is delivered later instead of lost.
     */
    val downloadEvent: Flow<String> = _downloadEvent.receiveAsFlow()

    /** A prepared share of a message, handed to the share sheet. */
    private val _shareEvent = Channel<ShareReady>(Channel.BUFFERED)

    /**
     * Each prepared share is received once, so the share sheet is not reopened when collection
     * restarts.
     */
    val shareEvent: Flow<ShareReady> = _shareEvent.receiveAsFlow()

}
