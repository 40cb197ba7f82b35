/*
 * Runs the state and actions of one open chat screen. It reads the chat id and title from the
 * saved route state, wraps repository and local-prefs flows as StateFlows for the UI, and hands
 * each user action to MessengerRepository or ChatLocalPrefs in viewModelScope. Per-chat local data
 * such as drafts, scroll position and hidden messages is keyed by the account key captured at
 * construction plus the chat id. One-off notices reach the UI through buffered Channels and one
 * SharedFlow, while dialog, edit, reply, search and selection state live in MutableStateFlows that
 * only this class writes. Some query methods use runBlocking and hold the calling thread until the
 * repository answers.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.location.LocationManager
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.data.audio.AudioPlaybackState
import com.selvevik.data.audio.ChatAudioPlayer
import com.selvevik.data.file.AttachmentSharer
import com.selvevik.data.file.MediaSaver
import com.selvevik.data.file.RecentGifsStore
import com.selvevik.data.file.RecentStickersStore
import com.selvevik.data.file.SaveResult
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.AppLogger
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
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
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import uniffi.messenger.ChatInfo
import uniffi.messenger.ContactInfo
import uniffi.messenger.FormattedTextSegment
import uniffi.messenger.MessageInfo
import uniffi.messenger.PollVoter
import uniffi.messenger.UserBrief

@HiltViewModel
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
     * filterNotNull drops null preference values, and Eagerly starts collecting at construction,
     * so the fixed default emoji shows only until the stored preference first emits.
     */
    val quickReaction: StateFlow<String> = userPreferences.quickReaction.filterNotNull()
        .stateIn(viewModelScope, SharingStarted.Eagerly, "\u2764\ufe0f")
    val audioState: StateFlow<AudioPlaybackState> = audioPlayer.state

    /**
     * With no "chatId" in the route this falls back to 0, and every repository and prefs call
     * below then uses 0 as the chat id.
     */
    val chatId: Long = savedState.get<Long>("chatId") ?: 0L

    /** Title passed with the route, shown until the chat itself has loaded. */
    val chatTitle: String = savedState.get<String>("chatTitle") ?: ""

    /**
     * Active account key, captured once. Per-chat local prefs are scoped by
     * this so another account's data never shows up here.
     */
    val accountKey: String = repository.activeAccountKey()

    /** How many messages the repository last gave, before locally hidden ones are filtered out. */
    private var loadedMessageCount = 0

    /** Messages with locally hidden ones filtered out. */
    val messages: StateFlow<List<MessageInfo>> = combine(
        repository.getMessages(chatId),
        chatLocalPrefs.hiddenMessageIds(accountKey, chatId),
    ) { msgs, hidden ->
        loadedMessageCount = msgs.size
        // loadedMessageCount is set from the unfiltered list. For example, 50 messages with 2
        // hidden show 48 but record 50, so loadOlderMessages still sees a full page. The count
        // only updates while something collects messages, because of WhileSubscribed.
        msgs.filter { it.id !in hidden }
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Stays null until the first init block's getChatById returns, and stays null if that call
     * returns null. isPrivateChat, peerPresence and the avatar lookup all derive from it.
     */
    private val _chat = MutableStateFlow<ChatInfo?>(null)
    val chat: StateFlow<ChatInfo?> = _chat

    /** First unread message id captured on open for the "New messages" divider. */
    private val _firstUnreadMessageId = MutableStateFlow<Long?>(null)
    val firstUnreadMessageId: StateFlow<Long?> = _firstUnreadMessageId

    /** Pinned message of this chat, taken from the repository's chat-to-pin map. */
    val pinnedMessageId: StateFlow<Long?> = repository.pinnedMessages()
        .map { it[chatId] }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /** Bumped by [refreshPinnedMessages] to reload [pinnedMessageIds]. */
    private val pinnedRefresh = MutableStateFlow(0)

    /** All pinned message ids of this chat, reloaded whenever the pin changes; empty on failure. */
    val pinnedMessageIds: StateFlow<Set<Long>> = combine(pinnedMessageId, pinnedRefresh) { id, _ -> id }
        .mapLatest {
            // combine re-emits when either the pinned id changes or pinnedRefresh is bumped, and
            // the id value itself is discarded. mapLatest cancels a list load still running when a
            // newer trigger arrives, and any failure yields an empty set instead of ending the
            // flow.
            runCatching { repository.listPinnedMessages(chatId).toSet() }
                .getOrElse { emptySet() }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    /**
     * Reads false until the repository's first emission. WhileSubscribed(5000) keeps the upstream
     * alive for 5 s after the last collector leaves, so a brief resubscribe does not restart it.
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
    /**
     * A non-null value means the delete dialog is open for that message. confirmDelete and
     * cancelDelete reset it to null.
     */
    val showDeleteDialog: StateFlow<MessageInfo?> = _showDeleteDialog

    /**
     * Each of these three flags is set by its request function and cleared by its dismiss or
     * confirm function.
     */
    private val _showClearHistoryDialog = MutableStateFlow(false)
    val showClearHistoryDialog: StateFlow<Boolean> = _showClearHistoryDialog

    private val _showDeleteChatDialog = MutableStateFlow(false)
    val showDeleteChatDialog: StateFlow<Boolean> = _showDeleteChatDialog

    private val _showLeaveChatDialog = MutableStateFlow(false)
    val showLeaveChatDialog: StateFlow<Boolean> = _showLeaveChatDialog

    /**
     * Starts at 0 and is overwritten from the member list fetched in init when that fetch
     * succeeds. It is internal, so code outside this class in the module can also write it.
     */
    internal val _mutedUntil = MutableStateFlow(0L)
    val mutedUntil: StateFlow<Long> = _mutedUntil

    /**
     * True only when the loaded chat's type is exactly "private". It stays false while the chat is
     * still null.
     */
    val isPrivateChat: StateFlow<Boolean> = _chat
        .map { it?.chatType == "private" }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * BUFFERED keeps error texts sent while no collector is active until the UI collects them.
     * receiveAsFlow hands each text to one collector only.
     */
    private val _callErrorEvent = Channel<String>(Channel.BUFFERED)
    val callErrorEvent: Flow<String> = _callErrorEvent.receiveAsFlow()

    /**
     * Holds whatever fetchChatPresence returned. It is only set for chats whose type is "group"
     * and has no peer, and is null otherwise.
     */
    private val _groupPresence = MutableStateFlow<Pair<Long, Long>?>(null)
    val groupPresence: StateFlow<Pair<Long, Long>?> = _groupPresence

    /** Presence of the peer in a private chat; follows the current chat. */
    val peerPresence: StateFlow<UserPresenceInfo?> = _chat
        .flatMapLatest { chat ->
            val peerId = chat?.peerUserId
            // flatMapLatest drops the previous peer's presence flow when the chat changes. A chat
            // with no peer user id yields a single null.
            if (peerId != null) repository.observeUserPresence(peerId) else flowOf(null)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /** Chat actions (typing etc.) in this chat, keyed by user id. */
    val chatActions: StateFlow<Map<Long, ChatActionState>> = repository.getChatActions(chatId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    /** Member first names keyed by user id, loaded from the chat members list. */
    private val _memberNames = MutableStateFlow<Map<Long, String>>(emptyMap())
    val memberNames: StateFlow<Map<Long, String>> = _memberNames

    /**
     * Filled once, for the first non-null chat, by the second coroutine in the first init block.
     */
    private val _peerAvatarUri = MutableStateFlow<Uri?>(null)
    val peerAvatarUri: StateFlow<Uri?> = _peerAvatarUri

    /**
     * Init blocks and property initializers run in textual order. viewModelScope dispatches on the
     * main immediate dispatcher, so the launched code up to its first suspension runs inside the
     * constructor, and only properties declared above this block are set by then.
     */
    init {
        // Marks this chat as active before any loading. onCleared resets it to null.
        repository.setActiveChatId(chatId)
        viewModelScope.launch {
            // A null result leaves unreadCount at 0, skips presence, and still loads messages and
            // marks the chat read.
            val chat = repository.getChatById(chatId)
            _chat.value = chat
            // Messages are loaded before the anchor coroutine reads the first emission of
            // getMessages, so that read sees the fetched history.
            repository.loadMessages(chatId)
            // Capture the divider anchor from the snapshot before mark-read clears it.
            val unreadCount = chat?.unreadCount?.toInt() ?: 0
            if (unreadCount > 0) {
                // A child coroutine, so markChatRead below does not wait for the message list. It
                // uses unreadCount from the snapshot taken before marking read. Example: count 3
                // and list [a, b, c, d, e] with e outgoing give takeLast [c, d, e], and the anchor
                // is c.
                launch {
                    // The oldest currently-unread message is where "New messages" anchors.
                    val anchor = repository.getMessages(chatId).first()
                        .takeLast(unreadCount)
                        .firstOrNull { !it.isOutgoing }?.id
                    // Becomes null when every message in the unread tail is outgoing, and then no
                    // divider anchor is set.
                    _firstUnreadMessageId.value = anchor
                }
            }
            repository.markChatRead(chatId)
            val peerId = chat?.peerUserId
            // A chat with a peer user gets peer presence fetched, which peerPresence observes.
            // Only a "group" chat without a peer gets the group presence counts.
            if (peerId != null) {
                repository.fetchUserPresence(peerId)
            } else if (chat?.chatType == "group") {
                _groupPresence.value = repository.fetchChatPresence(chatId)
            }
            // Seed the member names and our mute state from one member fetch; failures are ignored.
            runCatching { repository.chatMembersList(chatId) }.getOrNull()?.let { members ->
                _mutedUntil.value = members.mutedUntil
                // associate keeps the last entry if a user id appears twice. Any exception from
                // chatMembersList leaves both mute state and names unchanged.
                _memberNames.value = members.members
                    .associate { it.userId to it.firstName }
            }
        }
        // Resolve the peer avatar once the chat is known.
        viewModelScope.launch {
            // take(1) ends collection after the first non-null chat, so later chat updates do not
            // resolve the avatar again.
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
                emptyList<ContactInfo>()
            } else {
                // Contacts are listed before global results, so when a user is in both, distinctBy
                // keeps the contact entry. Entries without a username are removed before the cut.
                // For example, 10 usable results become the first 8. mapLatest cancels an
                // in-flight search when a newer debounced query arrives.
                val result = repository.contactsSearch(query)
                (result.contacts + result.global)
                    .distinctBy { it.userId }
                    .filter { !it.username.isNullOrBlank() }
                    .take(8)
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Holds one polling job per live-location message id. An entry is removed when its period
     * expires or stopLiveLocation runs.
     */
    private val liveLocationJobs = mutableMapOf<Long, Job>()

    /**
     * With no replay, an event emitted while nothing collects is lost. The one extra buffer slot
     * lets emit return without waiting for a slow collector.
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
    /**
     * Filled by the second init block and by loadChatsForForwarding. Forward functions look up
     * target titles here.
     */
    val allChats: StateFlow<List<ChatInfo>> = _allChats

    /**
     * Carries the target chat title, which is empty when unknown, after a forward call returns.
     */
    private val _forwardedEvent = Channel<String>(Channel.BUFFERED)
    val forwardedEvent: Flow<String> = _forwardedEvent.receiveAsFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching

    /**
     * Written only by performSearch and cleared by toggleSearch when search closes.
     */
    private val _searchResults = MutableStateFlow<List<MessageInfo>>(emptyList())
    val searchResults: StateFlow<List<MessageInfo>> = _searchResults

    // ── Media gallery state ──

    private val _showMediaGallery = MutableStateFlow(false)
    val showMediaGallery: StateFlow<Boolean> = _showMediaGallery

    /**
     * Loaded only when toggleMediaGallery opens the gallery.
     */
    private val _chatMedia = MutableStateFlow<List<MessageInfo>>(emptyList())
    val chatMedia: StateFlow<List<MessageInfo>> = _chatMedia

    // ── Multi-select state ──

    private val _isMultiSelecting = MutableStateFlow(false)
    val isMultiSelecting: StateFlow<Boolean> = _isMultiSelecting

    /**
     * Holds the message ids picked in multi-select. Emptying it through toggleMessageSelection
     * also leaves multi-select.
     */
    private val _selectedMessages = MutableStateFlow<Set<Long>>(emptySet())
    val selectedMessages: StateFlow<Set<Long>> = _selectedMessages

    init {
        viewModelScope.launch {
            // The first chat page is loaded eagerly at construction for the forward picker.
            _allChats.value = repository.getChatsFirst100()
        }
    }

    /**
     * Carries the user-facing result text of downloads, and of shares that could not start.
     */
    private val _downloadEvent = Channel<String>(Channel.BUFFERED)
    val downloadEvent: Flow<String> = _downloadEvent.receiveAsFlow()

    /**
     * Carries the prepared URIs and MIME types for the share sheet.
     */
    private val _shareEvent = Channel<ShareReady>(Channel.BUFFERED)
    val shareEvent: Flow<ShareReady> = _shareEvent.receiveAsFlow()

    fun toggleAudio(fileId: String) {
        audioPlayer.toggle(fileId)
    }

    fun seekAudio(positionMs: Long) {
        audioPlayer.seekTo(positionMs)
    }

    fun stopAudio() {
        audioPlayer.stop()
    }

    /**
     * The UI calls this after using the anchor, so the divider is placed only once per screen
     * open.
     */
    fun consumeFirstUnreadAnchor() { _firstUnreadMessageId.value = null }

    suspend fun loadInitialDraft(): String? =
        chatLocalPrefs.getDraft(accountKey, chatId)

    fun saveDraft(text: String) {
        // Persist locally first, then push to the repository.
        viewModelScope.launch {
            // The local write comes first, so the draft is kept on the device even if the
            // repository call fails afterward.
            chatLocalPrefs.setDraft(accountKey, chatId, text)
            repository.setDraft(chatId, text)
        }
    }

    suspend fun loadInitialScrollMessageId(): Long? =
        chatLocalPrefs.getTopMessageId(accountKey, chatId)

    fun saveTopMessageId(msgId: Long?) {
        viewModelScope.launch {
            // A null id is passed through to the prefs store unchanged.
            chatLocalPrefs.setTopMessageId(accountKey, chatId, msgId)
        }
    }

    fun markChatReadUpTo(msgId: Long) {
        viewModelScope.launch { repository.markChatReadUpTo(chatId, msgId) }
    }

    fun pinMessage(msg: MessageInfo) {
        viewModelScope.launch {
            repository.pinMessage(chatId, msg.id)
        }
    }

    /**
     * A null id is what unpinAllMessages passes. How null is handled is decided by the repository.
     */
    fun unpinMessage(msgId: Long? = null) {
        viewModelScope.launch {
            repository.unpinMessage(chatId, msgId)
        }
    }

    suspend fun listPinnedMessages(): List<Long> =
        repository.listPinnedMessages(chatId)

    fun toggleMute(mute: Boolean) {
        viewModelScope.launch {
            // Calls the applyMute extension on this view model from inside the launched coroutine.
            this@ChatViewModel.applyMute(mute)
        }
    }

    fun startCall(hasVideo: Boolean) {
        AppLogger.d("ChatVM", "startCall(hasVideo=$hasVideo) chatId=$chatId")
        viewModelScope.launch {
            try {
                // Any exception is logged and turned into a call error text instead of escaping
                // the coroutine.
                repository.startCall(chatId, hasVideo)
            } catch (e: Exception) {
                AppLogger.e("ChatVM", "startCall failed", e)
                // When the exception has no message, the exception's simple class name is used.
                // trySend on the buffered channel does not suspend.
                _callErrorEvent.trySend(Strings.get(R.string.fmt_e3c4f1, e.message ?: e.javaClass.simpleName))
            }
        }
    }

    fun sendChatAction(action: String) {
        viewModelScope.launch {
            repository.sendChatAction(chatId, action)
        }
    }

    /// Loads the chat list on demand for forwarding; only when it is not loaded yet.
    fun loadChatsForForwarding() {
        viewModelScope.launch {
            // Only loads when the list is empty. If the first load returned no chats, each call
            // tries again.
            if (_allChats.value.isEmpty()) {
                _allChats.value = repository.getChatsFirst100()
            }
        }
    }

    fun sendMessage(content: String) {
        viewModelScope.launch {
            repository.sendMessage(chatId, content)
        }
    }

    fun sendMessageWithSegments(segments: List<FormattedTextSegment>) {
        viewModelScope.launch {
            repository.sendMessageWithSegments(chatId, segments)
        }
    }

    // The chat action is broadcast while the upload runs and cleared afterwards.
    fun sendImageMessage(filePath: String, width: Int, height: Int, caption: String?, hasSpoiler: Boolean = false) {
        viewModelScope.launch {
            // The action string goes to the repository unchanged for both the heartbeat and the
            // end call.
            withChatAction("upload_photo") {
                repository.sendImageMessage(chatId, filePath, width, height, caption, hasSpoiler)
            }
        }
    }

    fun sendAlbumMessage(filePaths: List<String>, caption: String?) {
        viewModelScope.launch {
            withChatAction("upload_photo") {
                repository.sendAlbumMessage(chatId, filePaths, caption)
            }
        }
    }

    fun sendVideoMessage(filePath: String, duration: Int, width: Int, height: Int,
                         caption: String?, supportsStreaming: Boolean,
                         hasSpoiler: Boolean = false) {
        viewModelScope.launch {
            // Video uploads broadcast "upload_video" for as long as the repository send takes.
            withChatAction("upload_video") {
                repository.sendVideoMessage(chatId, filePath, duration, width, height, caption, supportsStreaming, hasSpoiler)
            }
        }
    }

    fun sendVideoNoteMessage(filePath: String, duration: Int, length: Int) {
        viewModelScope.launch {
            withChatAction("upload_video_note") {
                repository.sendVideoNoteMessage(chatId, filePath, duration, length)
            }
        }
    }

    fun sendAudioMessage(filePath: String, duration: Int, title: String?, performer: String?, caption: String?) {
        viewModelScope.launch {
            // Audio files use the "upload_document" action, not a voice action.
            withChatAction("upload_document") {
                repository.sendAudioMessage(chatId, filePath, duration, title, performer, caption)
            }
        }
    }

    fun sendVoiceMessage(filePath: String, duration: Int, waveform: ByteArray) {
        viewModelScope.launch {
            // The waveform bytes are passed to the repository as given.
            withChatAction("upload_voice") {
                repository.sendVoiceMessage(chatId, filePath, duration, waveform)
            }
        }
    }

    fun sendFileMessage(filePath: String, caption: String?) {
        viewModelScope.launch {
            withChatAction("upload_document") {
                repository.sendFileMessage(chatId, filePath, caption)
            }
        }
    }

    /** Send a sticker file. */
    fun sendStickerMessage(filePath: String, width: Int, height: Int, alt: String?) {
        viewModelScope.launch {
            // Keep the "upload_photo" chat action alive while the send runs.
            withChatAction("upload_photo") {
                repository.sendStickerMessage(chatId, filePath, width, height, alt)
            }
        }
    }

    /** Send a GIF file. */
    fun sendGifMessage(
        filePath: String, width: Int, height: Int, durationMs: Int, caption: String?,
    ) {
        viewModelScope.launch {
            // Promote the GIF in the local recents, then send it.
            val file = withContext(Dispatchers.IO) {
                recentsPath(filePath)
            }
            if (file != null) {
                // A file with no extension is recorded as "gif". For example, "/x/abc" becomes
                // touch("abc", "gif"). A missing file is not recorded, but the send still runs.
                // The recents update happens before the send, whether or not the send succeeds.
                val ext = file.extension.ifBlank { "gif" }
                RecentGifsStore.touch(appContext, file.nameWithoutExtension, ext)
            }
            // Keep the "upload_video" chat action alive while the send runs.
            withChatAction("upload_video") {
                repository.sendGifMessage(
                    chatId, filePath, width, height, durationMs, caption,
                )
            }
        }
    }

    /** Send a contact share. */
    fun sendContactMessage(
        userId: Long,
        firstName: String,
        lastName: String?,
        phone: String,
        username: String?,
    ) {
        viewModelScope.launch {
            repository.sendContactMessage(
                chatId, userId, firstName, lastName, phone, username,
            )
        }
    }

    /** Send a location pin (one-shot) or live-location share. */
    fun sendLocationMessage(
        lat: Double,
        lng: Double,
        address: String?,
        venueTitle: String?,
        livePeriodSecs: Int?,
    ) {
        viewModelScope.launch {
            // A null livePeriodSecs is passed through unchanged. Starting the periodic updates is
            // a separate call, startLiveLocation.
            repository.sendLocationMessage(chatId, lat, lng, address, venueTitle, livePeriodSecs)
        }
    }

    /** Cast a vote on a poll card. */
    fun pollsVote(msgId: Long, optionIds: List<Int>) {
        viewModelScope.launch {
            repository.pollsVote(chatId, msgId, optionIds)
        }
    }

    /** Toggle a task checkbox. */
    fun toggleTask(msgId: Long, taskId: String, completed: Boolean) {
        viewModelScope.launch {
            repository.tasksToggle(chatId, msgId, taskId, completed)
        }
    }

    /// Mention autocomplete: sets the current `@` query.
    fun setMentionQuery(q: String?) {
        _mentionQuery.value = q
    }

    // ─── Live location ───────────────────────────────────────────────────────

    fun startLiveLocation(msgId: Long, livePeriodSecs: Int) {
        // A second start for a message that already has a polling job does nothing.
        if (liveLocationJobs.containsKey(msgId)) return
        // The time is captured before launching, so the period counts from the call, not from when
        // the IO coroutine starts.
        val startedAt = System.currentTimeMillis()
        liveLocationJobs[msgId] = viewModelScope.launch(Dispatchers.IO) {
            // Example: livePeriodSecs 600 gives an end 600,000 ms after startedAt. The Long
            // multiply prevents Int overflow for long periods.
            val endsAt = startedAt + livePeriodSecs.toLong() * 1000L

            // Initial immediate update
            val initialFix = latestKnownLocation()
            if (initialFix != null) {
                // Repository failures are swallowed, so one failed update does not end the
                // session.
                runCatching {
                    repository.locationsUpdateLive(msgId, initialFix.first, initialFix.second)
                }
            }

            // Cadence: 3 s for sessions up to 30 min, 15 s for longer ones
            val intervalMs = if (livePeriodSecs <= 1800) 3_000L else 15_000L
            // Periods of 1800 s or less post every 3 s, and longer ones every 15 s. A 3600 s
            // session posts about 240 updates. The check runs after each delay, so the last update
            // can land up to one interval past endsAt.
            while (System.currentTimeMillis() < endsAt) {
                kotlinx.coroutines.delay(intervalMs)
                // With no fix, this round's update is skipped and the loop waits for the next
                // interval.
                val fix = latestKnownLocation() ?: continue
                runCatching {
                    repository.locationsUpdateLive(msgId, fix.first, fix.second)
                }
            }
            // Expiry — stop
            runCatching { repository.locationsStopLive(msgId) }
            // The job removes its own entry after expiry, so a later startLiveLocation for the
            // same message can start again.
            liveLocationJobs.remove(msgId)
        }
    }

    fun stopLiveLocation(msgId: Long) {
        // remove returns null when no job is running, but the stop request is still sent to the
        // repository.
        liveLocationJobs.remove(msgId)?.cancel()
        viewModelScope.launch {
            repository.locationsStopLive(msgId)
        }
    }

    /**
     * The lint check is suppressed, so callers must already hold location permission.
     * getLastKnownLocation throws SecurityException without it.
     */
    @Suppress("MissingPermission")
    private fun latestKnownLocation(): Pair<Double, Double>? {
        // Returns null when the location service is unavailable.
        val lm = appContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null
        // Only enabled providers are asked. If neither GPS nor network is enabled, the result is
        // null.
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { lm.isProviderEnabled(it) }
        // Location.accuracy is a radius in meters, so the smallest value wins. For example, GPS at
        // 5 m beats network at 30 m. Providers with no cached fix are skipped.
        return providers
            .mapNotNull { lm.getLastKnownLocation(it) }
            .minByOrNull { it.accuracy }
            ?.let { it.latitude to it.longitude }
    }

    // ─── Chat actions ─────────────────────────────────────────────────────

    /**
     * Wraps [block] so that a chat action (e.g. "typing") is kept alive as a background heartbeat
     * for the duration of the call and ended automatically when the call returns.
     */
    private suspend inline fun <T> withChatAction(action: String, block: suspend () -> T): T {
        // The heartbeat is launched in viewModelScope, not in the caller's scope, so it must be
        // cancelled explicitly in finally.
        val heartbeat = viewModelScope.launch { repository.chatActionHeartbeat(chatId, action) }
        return try {
            block()
        } finally {
            heartbeat.cancel()
            // The end call is launched as a new coroutine because a suspending call inside finally
            // would fail when the calling coroutine has been cancelled. It runs after block has
            // returned or thrown.
            viewModelScope.launch { repository.endChatAction(chatId, action) }
        }
    }

    // ─── Poll & Task list sending ─────────────────────────────────────────

    fun sendPollMessage(
        question: String,
        options: List<String>,
        pollType: String,
        allowsMultipleAnswers: Boolean,
        correctOption: Int?,
        explanation: String?,
        isPublic: Boolean = false,
    ) {
        viewModelScope.launch {
            repository.sendPollMessage(
                chatId, question, options, pollType, allowsMultipleAnswers,
                correctOption, explanation, isPublic
            )
        }
    }

    /**
     * Holds the calling thread until the repository returns the voter list.
     */
    fun pollVoters(msgId: Long): List<PollVoter> = runBlocking {
        repository.pollVoters(msgId)
    }

    fun sendTaskListMessage(
        title: String,
        taskTitles: List<String>,
        taskDescriptions: List<String?>,
        priorities: List<String>,
    ) {
        viewModelScope.launch {
            repository.sendTaskListMessage(chatId, title, taskTitles, taskDescriptions, priorities)
        }
    }

    // ─── Reaction sending ─────────────────────────────────────────────────

    fun sendReaction(msgId: Long, emojiId: String, emojiType: String, remove: Boolean = false) {
        viewModelScope.launch {
            repository.sendReaction(chatId, msgId, emojiId, emojiType, remove)
        }
    }

    /**
     * One-shot fetch of the users who reacted to a message with [emojiId]/[emojiType].
     */
    fun getReactionsList(
        msgId: Long,
        emojiId: String,
        emojiType: String,
        limit: Long = 50L,
        offset: Long = 0L,
    ): List<UserBrief> = runBlocking {
        // A null answer from the repository becomes an empty list.
        repository.getReactionsList(chatId, msgId, emojiId, emojiType, limit, offset).orEmpty()
    }

    /** Creates a thread off the message [messageId], titled [title]. */
    fun createThread(messageId: Long, title: String) {
        viewModelScope.launch {
            repository.createThread(chatId, messageId, title)
        }
    }

    /** «Comments» on a channel post: attaches a comment thread under the post and signals the UI to
     *  open it. */
    fun openComments(message: MessageInfo) {
        viewModelScope.launch {
            // If the repository returns no thread id, nothing is emitted and the UI is not told to
            // open anything.
            val threadId = repository.createThread(chatId, message.id, Strings.get(R.string.comments_3))
                ?: return@launch
            // Blank or missing text uses the localized default label. Labels over 40 chars are cut
            // to 37 chars plus an ellipsis, so a 50-char text becomes 38 chars.
            val label = (message.textContent?.takeIf { it.isNotBlank() } ?: Strings.get(R.string.comments_3))
                .let { if (it.length > 40) it.take(37) + "…" else it }
            _openCommentsEvent.emit(threadId to label)
        }
    }

    // Threads

    @Throws(InterruptedException::class)
    fun getThreadsList(limit: Long = 50L, offset: Long = 0L): List<ChatInfo> =
        runBlocking { repository.getThreadsList(chatId, limit, offset).orEmpty() }

    /**
     * Holds the calling thread until the repository answers, and a null answer becomes an empty
     * list.
     */
    fun getThreadHistory(threadChatId: Long, limit: Long = 50L, offset: Long = 0L): List<MessageInfo> =
        runBlocking { repository.getThreadHistory(threadChatId, limit, offset).orEmpty() }

    /**
     * Editing stores the whole message. confirmEdit later reads only its id.
     */
    fun startEditing(message: MessageInfo) { _editState.value = EditState(message) }
    fun cancelEditing() { _editState.value = null }

    fun confirmEdit(newContent: String) {
        // Does nothing when no edit is in progress or when the new text is blank. The edit state
        // is left open in the blank case.
        val editing = _editState.value ?: return
        if (newContent.isBlank()) return
        // Edit state is cleared before the launch, so the UI leaves edit mode right away. The text
        // is trimmed, so "  hi " is saved as "hi".
        _editState.value = null
        viewModelScope.launch { repository.editMessage(chatId, editing.message.id, newContent.trim()) }
    }

    /** Re-sends the pending messages. */
    fun retrySend() {
        viewModelScope.launch { repository.flushPending() }
    }

    /** Cancels a pending message by hiding it locally. */
    fun cancelSend(message: MessageInfo) {
        viewModelScope.launch {
            // The pending message is only hidden through local prefs. No repository call is made
            // here.
            chatLocalPrefs.hideMessage(accountKey, chatId, message.id)
        }
    }

    fun requestDelete(message: MessageInfo) { _showDeleteDialog.value = message }
    fun cancelDelete() { _showDeleteDialog.value = null }

    fun confirmDelete(alsoForPeer: Boolean) {
        // Does nothing when no delete is pending. The dialog state is cleared before the
        // asynchronous work starts.
        val target = _showDeleteDialog.value ?: return
        _showDeleteDialog.value = null
        viewModelScope.launch {
            // The message is always hidden locally via ChatLocalPrefs; with alsoForPeer it is
            // also deleted through the repository.
            chatLocalPrefs.hideMessage(accountKey, chatId, target.id)
            // The local hide is written first, so the message leaves the list even if the
            // repository delete fails.
            if (alsoForPeer) repository.deleteMessage(chatId, target.id)
        }
    }

    fun requestClearHistory() { _showClearHistoryDialog.value = true }
    fun dismissClearHistory() { _showClearHistoryDialog.value = false }

    // ── message actions ───────────────────────────────────────────────────────

    fun confirmClearHistory(onDone: () -> Unit = {}) {
        // The dialog is closed at once. onDone runs only after clearChatHistory returns normally.
        _showClearHistoryDialog.value = false
        viewModelScope.launch {
            repository.clearChatHistory(chatId)
            onDone()
        }
    }

    fun requestDeleteChat() { _showDeleteChatDialog.value = true }
    fun dismissDeleteChat() { _showDeleteChatDialog.value = false }
    fun confirmDeleteChat(onDone: () -> Unit = {}) {
        // onDone runs after deleteChat returns and is skipped if that call throws.
        _showDeleteChatDialog.value = false
        viewModelScope.launch {
            repository.deleteChat(chatId)
            onDone()
        }
    }

    fun requestLeaveChat() { _showLeaveChatDialog.value = true }
    fun dismissLeaveChat() { _showLeaveChatDialog.value = false }
    fun confirmLeaveChat(onDone: () -> Unit = {}) {
        // onDone runs after leaveChat returns and is skipped if that call throws.
        _showLeaveChatDialog.value = false
        viewModelScope.launch {
            repository.leaveChat(chatId)
            onDone()
        }
    }

    // ── Reply ─────────────────────────────────────────────────────────────────

    fun replyToMessage(message: MessageInfo) { _replyState.value = message }
    fun cancelReply() { _replyState.value = null }

    fun forwardMessage(message: MessageInfo, targetChatId: Long) {
        // The title is read before the launch from the loaded chat list, and is empty when the
        // target is not in it.
        val targetTitle = _allChats.value.find { it.id == targetChatId }?.title ?: ""
        viewModelScope.launch {
            repository.forwardMessage(chatId, message.id, targetChatId)
            // The event is sent only after forwardMessage returns normally.
            _forwardedEvent.send(targetTitle)
        }
    }

    fun sendReplyMessage(content: String, replyTo: MessageInfo) {
        viewModelScope.launch {
            // Only the reply target's id is sent. replyState is not cleared here.
            repository.sendReplyMessage(chatId, content, replyTo.id)
        }
    }

    // ── Search ───────────────────────────────────────────────────────────────

    fun setSearchQuery(query: String) { _searchQuery.value = query }

    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }

    // Blocks the calling thread until the repository returns the results.
    fun searchInChat(query: String): List<MessageInfo> {
        // Holds the calling thread until the search returns. Unlike performSearch, it does not
        // touch searchResults.
        return kotlinx.coroutines.runBlocking {
            repository.searchMessages(chatId, query)
        }
    }

    // Blocks the calling thread until the repository returns the media page.
    fun getChatMedia(limit: Long = 100, offset: Long = 0): List<MessageInfo> {
        // Holds the calling thread, and a null page becomes an empty list.
        return kotlinx.coroutines.runBlocking {
            repository.getChatMedia(chatId, limit, offset).orEmpty()
        }
    }

    fun toggleSearch() {
        _isSearching.value = !_isSearching.value
        // Closing search clears the old results. Opening it keeps whatever results are there.
        if (!_isSearching.value) {
            _searchResults.value = emptyList()
        }
    }

    fun performSearch(query: String) {
        // A blank query clears the results without calling the repository.
        if (query.isBlank()) {
            _searchResults.value = emptyList()
            return
        }
        viewModelScope.launch {
            val results = repository.searchMessages(chatId, query)
            _searchResults.value = results
        }
    }

    // ── Media gallery ─────────────────────────────────────────────────────────
    fun toggleMediaGallery() {
        _showMediaGallery.value = !_showMediaGallery.value
        // Media is fetched only when the gallery opens, always the first 100 items. A null result
        // becomes an empty list.
        if (_showMediaGallery.value) {
            viewModelScope.launch {
                _chatMedia.value = repository.getChatMedia(chatId, 100, 0) ?: emptyList()
            }
        }
    }

    // ── Multi-selection ───────────────────────────────────────────────────────
    fun toggleMultiSelect() {
        _isMultiSelecting.value = !_isMultiSelecting.value
        // Leaving multi-select drops the whole selection.
        if (!_isMultiSelecting.value) _selectedMessages.value = emptySet()
    }

    fun enterMultiSelectWith(messageId: Long) {
        // Replaces any earlier selection with just this message.
        _selectedMessages.value = setOf(messageId)
        _isMultiSelecting.value = true
    }

    fun exitMultiSelect() {
        _isMultiSelecting.value = false
        _selectedMessages.value = emptySet()
    }

    /**
     * Hand the message's attached file(s) to the share sheet. A message may
     * carry several files; each downloaded copy is written out by the
     * attachment sharer and all resulting URIs go out in one share event.
     * A failure on one file doesn't drop the others.
     */
    fun shareMessage(msg: MessageInfo) {
        viewModelScope.launch {
            // An empty list means the message carries no downloadable media, and the user gets a
            // text notice instead.
            val files = resolveFilesForDownload(msg)
            if (files.isEmpty()) {
                _downloadEvent.send(Strings.get(R.string.nothing_share_message)); return@launch
            }
            // A file whose download throws, returns null, or cannot be written by the sharer is
            // dropped. For example, 3 files with 1 failure share 2.
            val prepared = files.mapNotNull { (attId, fileName, mimeType) ->
                val bytes = try {
                    repository.fileDownload(attId)
                } catch (e: Exception) {
                    AppLogger.e("ChatVM", "fileDownload(share) failed for $attId: ${e.message}")
                    null
                } ?: return@mapNotNull null
                attachmentSharer.writeForShare(bytes, fileName)?.let { uri -> uri to mimeType }
            }
            // The failure notice goes out only when every file failed.
            if (prepared.isEmpty()) {
                _downloadEvent.send(Strings.get(R.string.couldn_t_prepare_file)); return@launch
            }
            _shareEvent.send(ShareReady(prepared))
        }
    }

    fun downloadMessage(msg: MessageInfo) {
        viewModelScope.launch {
            val files = resolveFilesForDownload(msg)
            if (files.isEmpty()) {
                _downloadEvent.send(Strings.get(R.string.nothing_download_message)); return@launch
            }
            var failed = 0
            var collectionLabel: String? = null
            // Files are downloaded and saved one at a time, in the order resolveFilesForDownload
            // gave.
            for ((attId, fileName, mimeType) in files) {
                val bytes = try {
                    repository.fileDownload(attId)
                } catch (e: Exception) {
                    AppLogger.e("ChatVM", "fileDownload failed for $attId: ${e.message}")
                    null
                }
                if (bytes == null) { failed++; continue }
                // Only Failed counts as a failure, so any other result counts as saved.
                // collectionLabel keeps the label of the last Ok.
                when (val r = mediaSaver.save(bytes, fileName, mimeType, msg.contentType)) {
                    is SaveResult.Ok -> collectionLabel = r.collection.label
                    is SaveResult.Failed -> failed++
                    else -> Unit
                }
            }
            // Example: 3 files, one failed download, the rest Ok with label L. Then ok is 2, and
            // the count form gets 2, 3 and L. With all 3 saved it would use the short form with L.
            val ok = files.size - failed
            // All saved into a known collection gets the short form; otherwise report the count.
            val message = when {
                ok == 0 -> Strings.get(R.string.couldn_t_save)
                ok == files.size && collectionLabel != null ->
                    Strings.get(R.string.fmt_b061f7, collectionLabel)
                else -> Strings.get(
                    R.string.fmt_a86fc7,
                    ok,
                    files.size,
                    collectionLabel ?: Strings.get(R.string.downloads),
                )
            }
            _downloadEvent.send(message)
        }
    }

    // Resolves a message's media to (fileId, file name, MIME type) entries; album items get one entry each
    private fun resolveFilesForDownload(msg: MessageInfo): List<Triple<String, String, String>> {
        // The first non-null metadata wins, checked in the order file, image, album, video, video
        // note, audio, voice. Only the file case keeps its own name and MIME type, with fallbacks
        // when blank.
        val fileMetadata = msg.fileMetadata
        if (fileMetadata != null) {
            val name = fileMetadata.fileName.ifBlank { "file_${msg.id}" }
            val mimeType = fileMetadata.mimeType.ifBlank { "application/octet-stream" }
            return listOf(Triple(fileMetadata.fileId, name, mimeType))
        }
        val imageMetadata = msg.imageMetadata
        if (imageMetadata != null) {
            return listOf(Triple(imageMetadata.fileId, "image_${msg.id}.jpg", "image/jpeg"))
        }
        val albumMetadata = msg.albumMetadata
        if (albumMetadata != null) {
            // Each album item gets a 1-based name. Message 42 with 3 items gives image_42_1.jpg
            // through image_42_3.jpg.
            return albumMetadata.items.mapIndexed { index, item ->
                Triple(item.fileId, "image_${msg.id}_${index + 1}.jpg", "image/jpeg")
            }
        }
        val videoMetadata = msg.videoMetadata
        if (videoMetadata != null) {
            return listOf(Triple(videoMetadata.fileId, "video_${msg.id}.mp4", "video/mp4"))
        }
        val videoNoteMetadata = msg.videoNoteMetadata
        if (videoNoteMetadata != null) {
            return listOf(Triple(videoNoteMetadata.fileId, "video_${msg.id}.mp4", "video/mp4"))
        }
        val audioMetadata = msg.audioMetadata
        if (audioMetadata != null) {
            // Null parts are skipped. Performer and title join around an em dash, a title alone is
            // used as is, and with both null the name is audio_<id>, for example audio_42.mp3.
            val baseName = listOfNotNull(audioMetadata.performer, audioMetadata.title)
                .joinToString(" \u2014 ")
                .ifBlank { "audio_${msg.id}" }
            return listOf(Triple(audioMetadata.fileId, "$baseName.mp3", "audio/mpeg"))
        }
        val voiceMetadata = msg.voiceMetadata
        if (voiceMetadata != null) {
            return listOf(Triple(voiceMetadata.fileId, "voice_${msg.id}.m4a", "audio/mp4"))
        }
        return emptyList()
    }

    fun toggleMessageSelection(messageId: Long) {
        val set = _selectedMessages.value.toMutableSet()
        if (set.contains(messageId)) set.remove(messageId) else set.add(messageId)
        _selectedMessages.value = set
        // Removing the last selected id also leaves multi-select mode.
        if (set.isEmpty()) _isMultiSelecting.value = false
    }
    fun clearSelection() {
        _selectedMessages.value = emptySet()
    }

    fun forwardSelectedMessages(targetChatId: Long) {
        // The title comes from the cached chat list and is empty when the target is not loaded.
        val info = _allChats.value.find { it.id == targetChatId } 
        val title = info?.title ?: "" 
        viewModelScope.launch {
            // Messages are forwarded one by one, in the set's iteration order, reading the
            // selection when the coroutine runs. Selection and mode are reset only after every
            // forward returns.
            for (selectedId in _selectedMessages.value) {
                repository.forwardMessage(chatId, selectedId, targetChatId)
            }
            _isMultiSelecting.value = false
            _selectedMessages.value = emptySet()
            _forwardedEvent.send(title)
        }
    }
    fun deleteSelectedMessages(alsoForPeer: Boolean) {
        // The ids are copied before the launch, so changes to the selection meanwhile do not
        // change what gets deleted.
        val idsToDelete = _selectedMessages.value.toList() 
        viewModelScope.launch {
            // Without alsoForPeer the messages are only hidden here, as a single delete does.
            if (alsoForPeer) repository.deleteMessages(chatId, idsToDelete)
            else idsToDelete.forEach { chatLocalPrefs.hideMessage(accountKey, chatId, it) }
            _isMultiSelecting.value = false 
            _selectedMessages.value = emptySet()
        }
    }

    /** How many of the newest messages are asked for; grows by a page as the history is paged back. */
    private var historyLimit = 50L

    /** Loads one more page of older messages, unless the last answer was short (all are loaded). */
    fun loadOlderMessages() {
        // Example: with the limit at 50 and 50 loaded, the limit becomes 100 and the chat reloads.
        // If 73 come back, 73 < 100 stops further paging.
        if (loadedMessageCount < historyLimit) return
        historyLimit += 50
        viewModelScope.launch { repository.loadMessages(chatId, historyLimit) }
    }

    /** A GIF file's path for the recents list, or null when the file is gone. */
    private fun recentsPath(filePath: String): java.io.File? =
        java.io.File(filePath).takeIf { it.isFile }

    /** All pinned message ids of this chat, newest pin first. */
    suspend fun getPinnedMessages(): Result<List<Long>> =
        runCatching { repository.listPinnedMessages(chatId) }

    /**
     * Passes null to unpinMessage, which forwards it to the repository unchanged.
     */
    fun unpinAllMessages() = unpinMessage(null)

    /** Reloads [pinnedMessageIds] from the server. */
    fun refreshPinnedMessages() { pinnedRefresh.value++ }

    /** Sends a custom emoji (collection to id) as a message of its own. */
    suspend fun sendCustomEmoji(context: Context, emoji: Pair<String, String>) {
        // The recents use the caller's context and store only the id, the second element of the
        // pair. The send runs directly in the caller's coroutine.
        RecentStickersStore.touch(context, emoji.second)
        repository.sendMessageWithSegments(chatId, listOf(FormattedTextSegment.Emoji(emoji.first, emoji.second)))
    }

    /** Sends the text of a failed message again and hides the failed copy. */
    fun resendMessage(messageId: Long) {
        // The lookup uses the filtered list, so a hidden or unloaded message does nothing. A
        // message without text is not resent.
        val msg = messages.value.find { it.id == messageId } ?: return
        val text = msg.textContent ?: return
        viewModelScope.launch {
            // The failed copy is hidden before the new send starts.
            chatLocalPrefs.hideMessage(accountKey, chatId, msg.id)
            repository.sendMessage(chatId, text)
        }
    }

    /** Message staged for the forward dialog from the selection bar, with its preview text. */
    private val _forwardPreview = MutableStateFlow<Pair<Long, String>?>(null)
    /**
     * Holds the staged message id and its preview text, or null when nothing is staged.
     */
    val forwardPreview: StateFlow<Pair<Long, String>?> = _forwardPreview

    /** Stages [messageId] for the forward dialog, previewed by its text. */
    fun forwardMessage(messageId: Long) {
        // The preview text is empty when the message is not in the loaded list or has no text.
        _forwardPreview.value = messageId to (messages.value.find { it.id == messageId }?.textContent ?: "")
    }

    /** Stages the one selected message for the forward dialog, previewed by [payload]. */
    fun prepareForwardPreview(payload: String) {
        // singleOrNull gives null for zero or several selected ids, and then nothing is staged.
        val id = _selectedMessages.value.singleOrNull() ?: return
        _forwardPreview.value = id to payload
    }

    /** Forwards the staged message to [targetChatId]; null target just drops it. */
    fun forwardPreviewTo(targetChatId: Long?) {
        val id = _forwardPreview.value?.first ?: return
        // The staged message is cleared before the lookup, so a null target or a missing message
        // still drops it.
        _forwardPreview.value = null
        val msg = messages.value.find { it.id == id } ?: return
        // Uses the two-argument forwardMessage, which also sends the forwarded event.
        if (targetChatId != null) forwardMessage(msg, targetChatId)
    }

    /**
     * Each item pairs a shareable URI with the MIME type resolved for that file.
     */
    data class ShareReady(val items: List<Pair<Uri, String>>)

    override fun onCleared() {
        super.onCleared()
        /**
         * Undoes the setActiveChatId call from init when the view model is destroyed.
         */
        repository.setActiveChatId(null)
    }
}
