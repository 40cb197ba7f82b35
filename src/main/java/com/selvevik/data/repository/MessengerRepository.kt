/*
 * Connects the app's screens to the active account's session. Every operation looks up the current
 * session through AccountManager, then either forwards to that session's messenger API on the IO
 * dispatcher or reads and writes the session's in-memory StateFlows. The read side is a set of
 * Flows built with flatMapLatest on accountManager.activeSession, so switching accounts moves them
 * onto the new session and they emit fallback values while none is active. The text, reply, edit
 * and delete paths first write into session.messages, then replace, relabel or roll back that
 * entry once the API call returns or throws. Most operations catch exceptions and return false,
 * null or empty, while the admin list, ban and log calls, listSessions and the group-photo steps
 * let them propagate.
 */
package com.selvevik.data.repository

import android.content.Context
import android.net.Uri
import com.selvevik.R
import com.selvevik.data.account.AccountManager
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.data.file.VideoNotePosterCache
import com.selvevik.data.network.NetworkMonitor
import com.selvevik.util.AppLogger
import com.selvevik.util.Strings
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import uniffi.messenger.AdminAdminInfo
import uniffi.messenger.AdminAuditEntryInfo
import uniffi.messenger.AdminLogEntryInfo
import uniffi.messenger.AdminLogOwnerInfo
import uniffi.messenger.AdminServiceInfo
import uniffi.messenger.AdminStatsInfo
import uniffi.messenger.AdminUserInfo
import uniffi.messenger.AdminUserInstallInfo
import uniffi.messenger.AvatarInfo
import uniffi.messenger.BlockedUser
import uniffi.messenger.ChatInfo
import uniffi.messenger.ChatInvite
import uniffi.messenger.ChatListItem
import uniffi.messenger.ChatMembersInfo
import uniffi.messenger.ContactInfo
import uniffi.messenger.ContactSearchResult
import uniffi.messenger.FileUploadResult
import uniffi.messenger.FolderInfo
import uniffi.messenger.FormattedText
import uniffi.messenger.FormattedTextSegment
import uniffi.messenger.InstalledVersion
import uniffi.messenger.MessageInfo
import uniffi.messenger.PlatformUpdate
import uniffi.messenger.PollVoter
import uniffi.messenger.SearchHit
import uniffi.messenger.SessionsListResult
import uniffi.messenger.StickerPackInfo
import uniffi.messenger.StoryGroupInfo
import uniffi.messenger.UpdateChunk
import uniffi.messenger.UserBrief
import uniffi.messenger.UserInfo
import uniffi.messenger.VideoNoteMetadata

/**
 * The class holds no field that references a session. Each operation resolves the session again
 * through activeSession() or accountManager.activeSession, and _isUpdating is the only mutable
 * state the class owns itself.
 */
@Singleton
class MessengerRepository @Inject constructor(
    private val accountManager: AccountManager,

    private val networkMonitor: NetworkMonitor,
    @ApplicationContext private val appContext: Context
) {
    /**
     * This flag is true only while refreshChats is running, and no other method here sets it. It
     * is the third input of connectionStatus, which turns it into the Updating state.
     */
    private val _isUpdating = MutableStateFlow(false)

    /**
     * This follows the WebSocket state of whichever session is active. flatMapLatest stops
     * collecting the previous session's connectionState as soon as the account changes, and having
     * no session reads as false.
     */
    private val isWsConnected: Flow<Boolean> = accountManager.activeSession
        .flatMapLatest { session -> session?.connectionState ?: kotlinx.coroutines.flow.flowOf(false) }

    /**
     * This is the same flow object as isWsConnected. Both getConnectionState and connectionStatus
     * read it, so both always see the same connection signal.
     */
    private val connectionState: Flow<Boolean> = isWsConnected

    fun getConnectionState(): Flow<Boolean> = connectionState

    /// Combined connection status: WaitingForNetwork (no network), Connecting (network ok but WS
    /// down), Updating (sync in progress), Connected (all good)
    val connectionStatus: Flow<ConnectionStatus> = kotlinx.coroutines.flow.combine(
        networkMonitor.isAvailable,
        connectionState,
        _isUpdating
    ) { isAvailable, connected, updating ->
        when {
            // The checks run in this order, so a missing network outranks everything else. For
            // example, isAvailable=true, connected=false and updating=true gives Connecting, not
            // Updating. combine emits nothing until all three inputs have produced a first value.
            !isAvailable -> ConnectionStatus.WaitingForNetwork
            !connected -> ConnectionStatus.Connecting
            updating -> ConnectionStatus.Updating
            else -> ConnectionStatus.Connected
        }
    }

    /**
     * This is read straight from AccountManager. The send paths below use its value as the sender
     * id of local placeholder messages and store 0 when no user is known.
     */
    val currentUserId: StateFlow<Long?> = accountManager.currentUserId

    /**
     * The property currentUserId already compiles to a JVM getter named getCurrentUserId. JvmName
     * renames this function so the two signatures do not clash on the JVM.
     */
    @JvmName("currentUserIdFlow")
    fun getCurrentUserId(): StateFlow<Long?> = currentUserId

    /**
     * emitAdminState receives the collector and the session, which may be null. transformLatest
     * cancels the work for one session as soon as another one becomes active.
     */
    val isCurrentUserAdmin: Flow<Boolean> = accountManager.activeSession.transformLatest { emitAdminState(this, it) }

    /**
     * This is built the same way as isCurrentUserAdmin, with emitOwnerState doing the emitting for
     * each active session.
     */
    val isCurrentUserOwner: Flow<Boolean> = accountManager.activeSession.transformLatest { emitOwnerState(this, it) }

    /**
     * This is a custom getter, so every read builds a new flatMapLatest chain. Collectors should
     * keep the returned Flow rather than reading the property again, and without a session it
     * emits one empty list.
     */
    val chats: Flow<List<ChatInfo>>
        get() = accountManager.activeSession.flatMapLatest { session ->
            session?.chats ?: kotlinx.coroutines.flow.flowOf(emptyList())
        }

    /// Notifies when the chat list organization changes
    fun chatOrgChanges(): Flow<Unit> {
        // With no session the fallback is an empty flowOf(), which completes without emitting.
        // Collectors therefore get no change signal until a session becomes active.
        return accountManager.activeSession.flatMapLatest { session ->
            session?.chatOrgChanged ?: kotlinx.coroutines.flow.flowOf()
        }
    }

    /// True when the initial sync has completed
    val hasInitialSync: Flow<Boolean>
        get() = accountManager.activeSession.flatMapLatest { session ->
            session?.hasInitialSync ?: kotlinx.coroutines.flow.flowOf(false)
        }

    fun getChatListItems(): Flow<List<ChatListItem>> {
        // This uses the same session-following pattern as chats but reads the session's
        // chatListItems. An empty list is emitted while no account is active.
        return accountManager.activeSession.flatMapLatest { session ->
            session?.chatListItems ?: kotlinx.coroutines.flow.flowOf(emptyList())
        }
    }

    /**
     * The count comes from the session's own flow, with 0 when there is no session. It is separate
     * from the chat lists, which the loaders in this class fill with at most 100 chats per fetch.
     */
    fun getTotalChatCount(): Flow<Long> {
        return accountManager.activeSession.flatMapLatest { session ->
            session?.totalChatCount ?: kotlinx.coroutines.flow.flowOf(0L)
        }
    }

    fun getMessages(chatId: Long): Flow<List<MessageInfo>> {
        // session.messages is one map keyed by chat id, and this picks out a single chat's list.
        // Any change to any chat re-emits here, and a chat with no entry in the map yields an
        // empty list.
        return accountManager.activeSession.flatMapLatest { session ->
            session?.messages?.map { it[chatId] ?: emptyList() } ?: kotlinx.coroutines.flow.flowOf(emptyList())
        }
    }

    /// Messages of the chat set with setActiveChatId; empty while no chat is open
    val messages: Flow<List<MessageInfo>>
        get() = accountManager.activeChatId.flatMapLatest { chatId -> chatId?.let { getMessages(it) } ?: flowOf(emptyList()) }

    /// Set of chat IDs that have active live locations
    val chatsWithActiveLiveLocation: Flow<Set<Long>>
        get() = accountManager.activeSession.flatMapLatest { session ->
            chatsWithActiveLiveLocationFlow(session)
        }

    /**
     * This only searches the in-memory chat list and fetches nothing. A chat not yet present in
     * session.chats returns null, even if it exists on the server.
     */
    suspend fun getChatById(chatId: Long): ChatInfo? {
        return activeSession()?.chats?.value?.find { it.id == chatId }
    }

    /**
     * This fetches from the server without writing session.chats, unlike refreshChats. Callers get
     * a one-off copy, and any failure or a missing session gives an empty list.
     */
    suspend fun getChatsFirst100(): List<ChatInfo> = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext emptyList()
            session.api.getChats(100L) ?: emptyList()
        } catch (e: Exception) {
            AppLogger.e("Repository", "getChatsFirst100 failed: ${e.message}")
            emptyList()
        }
    }

    /// Reload the chat list from the local database (first 100 chats) into the in-memory flow
    suspend fun loadChatListFromDb(): Unit = withContext(Dispatchers.IO) {
        // This replaces session.chats with whatever the local database returns. It makes no server
        // call and does not toggle _isUpdating, so connectionStatus does not change.
        try {
            activeSession()?.let { it.chats.value = it.api.getChatsCached(100L) }
        } catch (e: Exception) {
            AppLogger.e("Repository", "loadChatListFromDb failed: ${e.message}")
        }
    }

    /// Reload the chat list from the server API and update the in-memory flow
    suspend fun refreshChats(): Unit = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext
            // The flag is set only after the session check, so Updating appears only while a
            // server fetch is actually in flight. The finally block resets it whether getChats
            // succeeds or throws.
            _isUpdating.value = true
            val chatList = session.api.getChats(100L)
            // The flow is replaced wholesale with the fetched list, not merged. Chats held locally
            // but missing from this result disappear from collectors of chats.
            session.chats.value = chatList
        } catch (e: Exception) {
            AppLogger.e("Repository", "refreshChats failed: ${e.message}")
        } finally {
            _isUpdating.value = false
        }
    }

    /**
     * AccountManager does the loading for the given session, using this method's default limit of
     * 50. With no session nothing happens and no error is reported.
     */
    suspend fun loadMessages(chatId: Long, limit: Long = 50) {
        activeSession()?.let { accountManager.loadMessages(it, chatId, limit) }
    }

    /// Mark messages as read up to a specific message ID.
    suspend fun markChatReadUpTo(chatId: Long, msgId: Long) {
        // Both read-marking calls go through AccountManager with the active session. Without a
        // session they return silently, and the unread counts in the chat list are not changed
        // here.
        activeSession()?.let { accountManager.markChatReadUpTo(it, chatId, msgId) }
    }

    /// Mark all messages in a chat as read
    suspend fun markChatRead(chatId: Long) {
        activeSession()?.let { accountManager.markChatRead(it, chatId) }
    }

    /**
     * This drives the messages property, which maps the active chat id to getMessages. Passing
     * null makes that property emit an empty list.
     */
    fun setActiveChatId(chatId: Long?) {
        accountManager.setActiveChatId(chatId)
    }

    /**
     * This is an optimistic text send. It returns true only when sendTextMessage succeeds, and it
     * returns false for a missing session, an offline queue or a failed send.
     */
    suspend fun sendMessage(chatId: Long, content: String): Boolean = withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext false
        // A missing user id becomes 0, which is then stored as the placeholder's sender.
        val userId = accountManager.currentUserId.value ?: 0L
        // Negative temporary id marks the local message until the server assigns a real one
        val tempId = -System.currentTimeMillis()
        // The timestamp is in seconds, obtained by integer division. For example, 1_234_567 ms
        // gives 1_234. The same value is written as the chat's lastMessageTs below.
        val now = System.currentTimeMillis() / 1000

        // The message is built positionally. Later steps find this entry by tempId and change its
        // "sending" status, so both values must stay as they are.
        val sendingMsg = MessageInfo(
            tempId, chatId, userId, "Me", "text", content,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            now, null, true, "sending", null, emptyList(), null, null, null
        )
        // update retries its write until it wins, so a concurrent change to the message map is
        // kept. The placeholder is appended to the end of the chat's list.
        session.messages.update { current ->
            val chatMsgs = (current[chatId] ?: emptyList()) + sendingMsg
            current + (chatId to chatMsgs)
        }

        // This is the only send path here that updates the chat-list preview. lastMessage and
        // lastMessageTs change before the server replies and are not reverted when the send fails.
        session.chats.value = session.chats.value.map { c ->
            if (c.id == chatId) c.copy(lastMessage = content, lastMessageTs = now) else c
        }

        // The connection StateFlow is read once, here. A disconnect after this point surfaces as
        // an exception from sendTextMessage and is handled by the catch below.
        val isOnline = session.connectionState.value

        if (isOnline) {
            try {
                // This throws on failure. The null third argument means no formatted text is sent,
                // unlike sendMessageWithSegments.
                val msgId = session.api.sendTextMessage(chatId, content, null)
                session.messages.update { m ->
                    val chatMsgs = (m[chatId] ?: emptyList()).filter { it.id != tempId && it.id != msgId }
                    val withSent = chatMsgs + sendingMsg.copy(id = msgId, status = "sent")
                    m + (chatId to withSent)
                }
                true
            } catch (e: Exception) {
                AppLogger.e("Repository", "sendMessage failed: ${e.message}")
                // Errors from queueMessage are ignored. The placeholder becomes "pending" whether
                // or not queueing worked.
                try { session.api.queueMessage(chatId, content) } catch (_: Exception) {}
                session.messages.update { m ->
                    val chatMsgs = (m[chatId] ?: emptyList()).map { msg ->
                        if (msg.id == tempId) msg.copy(status = "pending") else msg
                    }
                    m + (chatId to chatMsgs)
                }
                false
            }
        } else {
            // Offline, the message goes straight to queueMessage without a send attempt. The
            // method still returns false even though the message is queued.
            try { session.api.queueMessage(chatId, content) } catch (_: Exception) {}
            session.messages.update { m ->
                val chatMsgs = (m[chatId] ?: emptyList()).map { msg ->
                    if (msg.id == tempId) msg.copy(status = "pending") else msg
                }
                m + (chatId to chatMsgs)
            }
            false
        }
    }

    /**
     * This forwards to AccountManager. Nothing in this class waits for the reconnect to finish
     * before returning.
     */
    fun reconnect() {
        accountManager.reconnectActiveAccount()
    }

    /**
     * This is the formatted variant of sendMessage: the text is joined from the segments with
     * PlainSegmentText and sent together with them. Unlike sendMessage, it never queues, leaves
     * the chat-list preview alone and marks a failed send "failed".
     */
    suspend fun sendMessageWithSegments(chatId: Long, segments: List<uniffi.messenger.FormattedTextSegment>): Boolean =
        withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext false
        val myId = accountManager.currentUserId.value ?: 0L
        val pendingId = -System.currentTimeMillis()
        val now = System.currentTimeMillis() / 1000
        // The separator is empty, so the segment texts are concatenated exactly as given, and any
        // spacing must already be inside the segments.
        val text = segments.joinToString("", transform = PlainSegmentText)
        val formattedText = uniffi.messenger.FormattedText(segments, text)
        // Local placeholder shown while the message is being sent; it has a negative temporary id
        val placeholder = uniffi.messenger.MessageInfo(
            pendingId, chatId, myId, "Me", "text", text, formattedText,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            now, null, true, "sending", null, emptyList(), null, null, null
        )
        // This read-then-compareAndSet loop works like update. If another writer changed the map
        // between the read and the write, compareAndSet fails and the append is recomputed from
        // the fresh map.
        while (true) {
            val old = session.messages.value
            val msgs = old[chatId] ?: emptyList()
            if (session.messages.compareAndSet(old, old + (chatId to (msgs + placeholder)))) break
        }
        try {
            val realId = session.api.sendTextMessage(chatId, text, formattedText)
            while (true) {
                val old = session.messages.value
                val msgs = old[chatId] ?: emptyList()
                val filtered = msgs.filterNot { it.id == pendingId }
                // The "sent" copy reuses the placeholder under realId, keeping its local
                // timestamp, sender and formatted segments.
                val newMsg = placeholder.copy(id = realId, status = "sent")
                if (session.messages.compareAndSet(old, old + (chatId to (filtered + newMsg)))) break
            }
            true
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendMessageWithSegments failed: ${e.message}")
            // On failure the placeholder stays in the list with status "failed". Nothing is queued
            // for a later retry, and the method returns false.
            while (true) {
                val old = session.messages.value
                val msgs = old[chatId] ?: emptyList()
                val updated = msgs.map {
                    if (it.id == pendingId) it.copy(status = "failed") else it
                }
                if (session.messages.compareAndSet(old, old + (chatId to updated))) break
            }
            false
        }
    }

    /**
     * This is shared by the media, sticker, poll-vote and task paths. It reloads the chat's
     * messages through AccountManager with that method's default limit, so the server's new
     * message appears without a placeholder, and it does nothing without a session.
     */
    private suspend fun refreshAfterSend(chatId: Long) {
        val session = activeSession() ?: return
        accountManager.loadMessages(session, chatId)
    }

    /**
     * Media sends add no placeholder: the message appears only after refreshAfterSend reloads the
     * chat. The result is the server's message id, or null when there is no session or any step
     * throws.
     */
    suspend fun sendImageMessage(
        chatId: Long,
        filePath: String,
        width: Int,
        height: Int,
        caption: String?,
        hasSpoiler: Boolean = false,
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            // caption.toFormattedText() turns a null caption into null and any text into a single
            // unformatted segment.
            val msgId =
                session.api?.sendImageMessage(chatId, filePath, width, height, caption.toFormattedText(), hasSpoiler)
                    ?: return@withContext null
            // The reload runs only after a successful send. A failed send goes straight to the
            // catch, and the chat is not reloaded.
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendImageMessage failed: ${e.message}")
            null
        }
    }

    /**
     * All file paths go to the API in one call, which returns a single id for the whole album.
     */
    suspend fun sendAlbumMessage(
        chatId: Long,
        filePaths: List<String>,
        caption: String?,
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            val msgId = session.api?.sendAlbumMessage(chatId, filePaths, caption.toFormattedText())
                ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendAlbumMessage failed: ${e.message}")
            null
        }
    }

    /**
     * This follows the same flow as sendImageMessage. supportsStreaming and hasSpoiler are passed
     * to the API unchanged.
     */
    suspend fun sendVideoMessage(
        chatId: Long,
        filePath: String,
        duration: Int,
        width: Int,
        height: Int,
        caption: String?,
        supportsStreaming: Boolean,
        hasSpoiler: Boolean = false,
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            val msgId = session.api?.sendVideoMessage(
                chatId, filePath, duration, width, height, caption.toFormattedText(), supportsStreaming, hasSpoiler,
            ) ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendVideoMessage failed: ${e.message}")
            null
        }
    }

    /**
     * This is the only media send here with a placeholder: the local file shows as "uploading"
     * until the server copy has been reloaded, and the placeholder is then removed. The poster
     * cache is given the local path first and is linked to the server file id after the reload.
     */
    suspend fun sendVideoNoteMessage(chatId: Long, filePath: String, duration: Int, length: Int): Long? = withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext null
        val me = accountManager.currentUserId.value ?: 0L
        val localId = -System.currentTimeMillis()
        val nowSec = System.currentTimeMillis() / 1000
        // Capture the poster frame up front; a failure here does not stop the send.
        runCatching { VideoNotePosterCache.capture(filePath) }

        // The metadata's file id holds the local path with a "local:" prefix. For example,
        // /x/v.mp4 becomes local:/x/v.mp4, and the duration and length are taken from the
        // arguments.
        val pending = MessageInfo(
            localId, chatId, me, "Me", "video_note", null, null, null, null, null, null,
            VideoNoteMetadata("local:$filePath", duration, null, length),
            null, null, null, null, null, null, null, null, null,
            nowSec, null, true, "uploading", null, emptyList(), null, null, null
        )
        // The placeholder is appended with update, so concurrent writers to the message map are
        // not overwritten.
        session.messages.update { map -> map + (chatId to ((map[chatId] ?: emptyList<MessageInfo>()) + pending)) }

        try {
            val mid = session.api.sendVideoNoteMessage(chatId, filePath, duration, length)
            // The reload runs first so that the server's message with id mid can be found in the
            // map by the lookup on the next line.
            refreshAfterSend(chatId)
            // This is null when the reloaded list lacks mid or that message has no video-note
            // metadata. The poster is then not linked, but the placeholder is still removed.
            val persistedFileId = session.messages.value[chatId]?.firstOrNull { it.id == mid }?.videoNoteMetadata?.fileId
            if (persistedFileId != null) {
                // aliasAndPersist receives the local path before forget is called for that same
                // path further down.
                VideoNotePosterCache.aliasAndPersist(appContext, filePath, persistedFileId)
            }
            // Only the placeholder is removed, by localId. The real message stays as
            // refreshAfterSend loaded it.
            session.messages.update { map ->
                map + (chatId to ((map[chatId] ?: emptyList<MessageInfo>()).filter { it.id != localId }))
            }
            VideoNotePosterCache.forget(filePath)
            mid
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendVideoNoteMessage failed: ${e.message}")
            // On failure the placeholder stays visible with status "failed", and
            // VideoNotePosterCache.forget is not called for filePath.
            session.messages.update { map ->
                val existing = map[chatId] ?: emptyList<MessageInfo>()
                map + (chatId to existing.map { if (it.id == localId) it.copy(status = "failed") else it })
            }
            null
        }
    }

    /**
     * The caption goes through toFormattedText, while title and performer are passed on as plain
     * nullable strings.
     */
    suspend fun sendAudioMessage(
        chatId: Long,
        filePath: String,
        duration: Int,
        title: String?,
        performer: String?,
        caption: String?
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            val api = session.api ?: return@withContext null
            val id = api.sendAudioMessage(
                chatId,
                filePath,
                duration,
                title,
                performer,
                caption.toFormattedText()
            )
            refreshAfterSend(chatId)
            id
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendAudioMessage failed: ${e.message}")
            null
        }
    }

    /**
     * This is a voice send with no placeholder; it reloads the chat after success and returns null
     * on any failure.
     */
    suspend fun sendVoiceMessage(
        chatId: Long,
        filePath: String,
        duration: Int,
        waveform: ByteArray
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            val api = session.api ?: return@withContext null
            // waveform.toList() turns the ByteArray into a List<Byte> with the same signed values,
            // for example [3, -1] stays [3, -1]. No unsigned conversion is made, unlike the avatar
            // uploads.
            val id = api.sendVoiceMessage(chatId, filePath, duration, waveform.toList())
            refreshAfterSend(chatId)
            id
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendVoiceMessage failed: ${e.message}")
            null
        }
    }

    /**
     * The API's message id is returned directly. Unlike the media sends, the chat is not reloaded
     * afterwards, and correctOption and explanation are passed through as given, null included.
     */
    suspend fun sendPollMessage(
        chatId: Long,
        question: String,
        options: List<String>,
        pollType: String,
        allowsMultipleAnswers: Boolean,
        correctOption: Int?,
        explanation: String?,
        isPublic: Boolean = false
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            val api = session.api ?: return@withContext null
            api.sendPollMessage(
                chatId,
                question,
                options,
                pollType,
                allowsMultipleAnswers,
                correctOption,
                explanation,
                isPublic
            )
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendPollMessage failed: ${e.message}")
            null
        }
    }

    // Suspending calls that run on the IO dispatcher, forward work to the messenger API
    // of the active session and log any failure.
    suspend fun pollVoters(msgId: Long): List<PollVoter> = withContext(Dispatchers.IO) {
        // An empty list comes back both on failure and without a session, so an empty result alone
        // does not mean nobody voted.
        try { activeSession()?.api?.pollVoters(msgId) ?: emptyList() }
        catch (e: Exception) { AppLogger.e("Repository", "pollVoters failed: ${e.message}"); emptyList() }
    }

    /**
     * The three task lists are passed unchanged, and no length check is made here. The chat is not
     * reloaded after the send.
     */
    suspend fun sendTaskListMessage(
        chatId: Long,
        title: String,
        taskTitles: List<String>,
        taskDescriptions: List<String?>,
        priorities: List<String>,
    ): Long? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.sendTaskListMessage(
                chatId, title, taskTitles, taskDescriptions, priorities
            )
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendTaskListMessage failed: ${e.message}"); null
        }
    }

    /**
     * The caption is sent as a plain String, not converted with toFormattedText like the other
     * media captions.
     */
    suspend fun sendFileMessage(chatId: Long, filePath: String, caption: String?): Long? = withContext(Dispatchers.IO) {
        try {
            val msgId = activeSession()?.api?.sendFileMessage(chatId, filePath, caption) ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) { AppLogger.e("Repository", "sendFileMessage failed: ${e.message}"); null }
    }

    /**
     * This returns nothing, and the local message list is not touched. A failure leaves only a log
     * line.
     */
    suspend fun sendReaction(chatId: Long, msgId: Long, emojiId: String, emojiType: String, remove: Boolean = false) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.sendReaction(chatId, msgId, emojiId, emojiType, remove) }
        catch (e: Exception) { AppLogger.e("Repository", "sendReaction failed: ${e.message}") }
    }

    /**
     * Placeholders that sendMessage marked "pending" are not touched by this method.
     */
    suspend fun flushPending() = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.flushPending() }
        catch (e: Exception) { AppLogger.e("Repository", "flushPending failed: ${e.message}") }
    }

    /**
     * This searches across chats with a default limit of 50. It returns an empty list both when
     * there are no hits and when the call fails.
     */
    suspend fun searchMessagesGlobal(query: String, limit: Long = 50): List<SearchHit> = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.searchMessagesGlobal(query, limit) ?: emptyList() }
        catch (e: Exception) { AppLogger.e("Repository", "searchMessagesGlobal failed: ${e.message}"); emptyList() }
    }

    /**
     * The result is the Long from chatsGetOrCreateSaved, or null without a session or on failure.
     * The chat list is not reloaded here.
     */
    suspend fun openSavedMessages(): Long? = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.chatsGetOrCreateSaved() }
        catch (e: Exception) { AppLogger.e("Repository", "chatsGetOrCreateSaved failed: ${e.message}"); null }
    }

    /**
     * The Boolean reports only whether an exception was thrown. Without an active session the ?.
     * chain skips the call and true is returned, and local chat lists are not updated.
     */
    suspend fun setChatPin(chatId: Long, pinned: Boolean): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.setChatPin(chatId, pinned); true }
        catch (e: Exception) { AppLogger.e("Repository", "setChatPin failed: ${e.message}"); false }
    }

    /**
     * This follows the same contract as setChatPin: it returns true unless the API throws, and it
     * does not change session.chats.
     */
    suspend fun setChatArchive(chatId: Long, archived: Boolean): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.setChatArchive(chatId, archived); true }
        catch (e: Exception) { AppLogger.e("Repository", "setChatArchive failed: ${e.message}"); false }
    }

    /**
     * The complete ordered id list is sent in one call. The result is Unit, so a failure leaves
     * only a log entry.
     */
    suspend fun reorderPins(chatIds: List<Long>) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.chatsReorderPins(chatIds) }
        catch (e: Exception) { AppLogger.e("Repository", "reorderPins failed: ${e.message}") }
    }

    // Each operation runs its API call on the IO dispatcher and logs any failure.
    // ─── Folders ──────────────────────────────────────────────────────────

    /**
     * Chat folders. Empty when there is no active session or the call fails.
     */
    suspend fun foldersList(): List<FolderInfo> = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.foldersList() ?: emptyList() }
        catch (e: Exception) { AppLogger.e("Repository", "foldersList failed: ${e.message}"); emptyList() }
    }

    /**
     * Creates a folder; returns its id, or null on failure.
     */
    suspend fun createFolder(title: String): Long? = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.foldersCreate(title) }
        catch (e: Exception) { AppLogger.e("Repository", "createFolder failed: ${e.message}"); null }
    }

    /**
     * Rename and delete return nothing, so callers cannot tell success from failure by the result.
     * foldersList reads the current state back.
     */
    suspend fun renameFolder(folderId: Long, title: String) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.foldersRename(folderId, title) }
        catch (e: Exception) { AppLogger.e("Repository", "renameFolder failed: ${e.message}") }
    }

    suspend fun deleteFolder(folderId: Long) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.foldersDelete(folderId) }
        catch (e: Exception) { AppLogger.e("Repository", "deleteFolder failed: ${e.message}") }
    }

    /**
     * Sets the chats of folder 'folderId' to 'chatIds'.
     */
    suspend fun setFolderItems(folderId: Long, chatIds: List<Long>) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.foldersSetItems(folderId, chatIds) }
        catch (e: Exception) { AppLogger.e("Repository", "setFolderItems failed: ${e.message}") }
    }

    /**
     * Sets the order of the folders.
     */
    suspend fun reorderFolders(folderIds: List<Long>) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.foldersReorder(folderIds) }
        catch (e: Exception) { AppLogger.e("Repository", "reorderFolders failed: ${e.message}") }
    }

    // ─── Mute ─────────────────────────────────────────────────────────────

    /**
     * Mute value of a chat; 0 when there is no active session or the call fails.
     */
    suspend fun getChatMute(chatId: Long): Long = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.chatsGetMute(chatId) ?: 0L }
        catch (e: Exception) { AppLogger.e("Repository", "getChatMute failed: ${e.message}"); 0L }
    }

    // ─── Pinned / archived ────────────────────────────────────────────────

    /**
     * Pinned, archived and mention chat ids; empty lists when unavailable.
     */
    suspend fun getChatOrg(): Triple<List<Long>, List<Long>, List<Long>> =
        withContext(Dispatchers.IO) {
            try {
                // When there is no session, org is null, and each of the three fields falls back
                // to an empty list on its own.
                val org = activeSession()?.api?.getChatOrg()
                Triple(org?.pinned ?: emptyList(), org?.archived ?: emptyList(), org?.mentions ?: emptyList())
            } catch (e: Exception) {
                AppLogger.e("Repository", "getChatOrg failed: ${e.message}")
                Triple(emptyList(), emptyList(), emptyList())
            }
        }

    // ─── Admin ────────────────────────────────────────────────────────────

    /** Deletes a user through the admin API. */
    suspend fun adminDeleteUser(userId: Long, mode: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // This returns true also when no session exists, because the ?. chain skips the API
            // call without throwing.
            activeSession()?.api?.adminDeleteUser(userId, mode)
            true
        } catch (e: Exception) { AppLogger.e("Repository", "adminDeleteUser failed: ${e.message}"); false }
    }

    // ─── Own account ──────────────────────────────────────────────────────

    /** Deletes the active account. */
    suspend fun deleteOwnAccount(mode: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // Only the API call is made here. The session and the account's local state are left
            // to other code.
            activeSession()?.api?.authDeleteAccount(mode)
            true
        } catch (e: Exception) { AppLogger.e("Repository", "authDeleteAccount failed: ${e.message}"); false }
    }

    // ─── Messages ────────────────────────────────────────────────────────

    suspend fun pinMessage(chatId: Long, msgId: Long): Boolean = withContext(Dispatchers.IO) {
        // The session's pinnedMessages flow is not written here. The Boolean only reports whether
        // the API threw.
        try {
            activeSession()?.api?.pinMessage(chatId, msgId)
            true
        } catch (e: Exception) { AppLogger.e("Repository", "pinMessage failed: ${e.message}"); false }
    }

    /**
     * msgId defaults to null and is passed to the API as it is.
     */
    suspend fun unpinMessage(chatId: Long, msgId: Long? = null): Boolean = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.unpinMessage(chatId, msgId)
            true
        } catch (e: Exception) {
            AppLogger.e("Repository", "unpinMessage failed: ${e.message}")
            false
        }
    }

    /**
     * Only message ids are returned. They are not resolved against the loaded messages here.
     */
    suspend fun listPinnedMessages(chatId: Long): List<Long> = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.listPinnedMessages(chatId) ?: emptyList()
        } catch (e: Exception) {
            AppLogger.e("Repository", "listPinnedMessages failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * A null draft is sent as an empty string. Failures are logged at debug level only, unlike
     * most calls in this class.
     */
    suspend fun setDraft(chatId: Long, text: String?) = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.draftsSet(chatId, text.orEmpty())
        } catch (e: Exception) {
            AppLogger.d("Repository", "draftsSet failed: ${e.message}")
            Unit
        }
    }

    /**
     * The result is null on failure or without a session, and the API's list otherwise. Callers
     * can therefore tell a failure apart from an empty list of reactors.
     */
    suspend fun getReactionsList(
        chatId: Long,
        msgId: Long,
        emojiId: String,
        emojiType: String,
        limit: Long = 50,
        offset: Long = 0,
    ): List<UserBrief>? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api
                ?.getReactionsList(chatId, msgId, emojiId, emojiType, limit, offset)
        } catch (e: Exception) {
            AppLogger.e("Repository", "getReactionsList failed: ${e.message}")
            null
        }
    }

    suspend fun createThread(chatId: Long, messageId: Long, title: String): Long? =
        withContext(Dispatchers.IO) {
            try {
                // A non-null id triggers a fetch of the first 100 chats, so the new thread chat is
                // placed into session.chats before the id is returned.
                val id = activeSession()?.api?.createThread(chatId, messageId, title)
                if (id != null) {
                    activeSession()?.let { session ->
                        session.chats.value = session.api.getChats(100)
                    }
                }
                id
            } catch (e: Exception) {
                AppLogger.e("Repository", "createThread failed: ${e.message}")
                null
            }
        }

    /**
     * This delegates to createThread with 0 passed as the message id.
     */
    suspend fun createForumTopic(chatId: Long, title: String): Long? =
        createThread(chatId, 0, title)

    /**
     * The result is one page selected by limit and offset; for example, offset 50 with limit 50
     * asks for entries 51 to 100. null means failure or no session.
     */
    suspend fun getThreadsList(
        chatId: Long,
        limit: Long = 50,
        offset: Long = 0,
    ): List<ChatInfo>? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.getThreadsList(chatId, limit, offset)
        } catch (e: Exception) {
            AppLogger.e("Repository", "getThreadsList failed: ${e.message}")
            null
        }
    }

    suspend fun getThreadHistory(
        threadChatId: Long,
        limit: Long = 50,
        offset: Long = 0,
    ): List<MessageInfo>? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.getThreadHistory(threadChatId, limit, offset)
        } catch (e: Exception) {
            AppLogger.e("Repository", "getThreadHistory failed: ${e.message}")
            null
        }
    }

    suspend fun editMessage(chatId: Long, msgId: Long, newContent: String): Boolean =
        withContext(Dispatchers.IO) {
            val session = activeSession() ?: return@withContext false
            // Without a known user id the edit is refused before anything changes. The local edit
            // below only applies to messages whose senderId equals this id.
            val myId = accountManager.currentUserId.value ?: return@withContext false
            val now = System.currentTimeMillis() / 1000
            // This snapshot is taken before the optimistic change. The catch writes it back
            // wholesale, so the chat's list returns to exactly this state.
            val previous = session.messages.value[chatId] ?: emptyList()
            // Apply the edit locally first; the previous list is restored if the server call fails.
            session.messages.update { current ->
                current + (chatId to (current[chatId] ?: emptyList()).map { msg ->
                    if (msg.id == msgId && msg.senderId == myId) {
                        // editedAt gets the local time in seconds. A message from another sender
                        // keeps its text locally, although the API call below is still made.
                        msg.copy(textContent = newContent, editedAt = now)
                    } else msg
                })
            }
            try {
                // This passes null for the formatted text, so only the plain newContent is sent.
                session.api.editMessage(chatId, msgId, newContent, null)
                true
            } catch (e: Exception) {
                AppLogger.e("Repository", "editMessage failed: ${e.message}")
                session.messages.update { current ->
                    current + (chatId to previous)
                }
                false
            }
        }

    suspend fun clearChatHistory(chatId: Long): Boolean = withContext(Dispatchers.IO) {
        val s = activeSession() ?: return@withContext false
        try {
            // The local history is cleared only after the server call succeeds. On failure the
            // list is untouched and false is returned.
            s.api.clearChatHistory(chatId)
            s.messages.update { it + (chatId to emptyList()) }
            return@withContext true
        } catch (e: Exception) { AppLogger.e("Repository", "clearChatHistory failed: ${e.message}") }
        false
    }

    suspend fun deleteChat(chatId: Long): Boolean = withContext(Dispatchers.IO) {
        val s = activeSession() ?: return@withContext false
        try {
            s.api.deleteChat(chatId)
            // This drops the chat's whole entry from the message map. session.chats is left as it
            // is.
            s.messages.value = s.messages.value - chatId
            return@withContext true
        } catch (e: Exception) { AppLogger.e("Repository", "deleteChat failed: ${e.message}") }
        false
    }

    suspend fun leaveChat(chatId: Long): Boolean = withContext(Dispatchers.IO) {
        val s = activeSession() ?: return@withContext false
        try {
            s.api.leaveChat(chatId)
            s.messages.value = s.messages.value - chatId
            // Unlike deleteChat, leaving also removes the chat from session.chats, so it
            // disappears from the chat list straight away.
            s.chats.update { it.filterNot { c -> c.id == chatId } }
            return@withContext true
        } catch (e: Exception) { AppLogger.e("Repository", "leaveChat failed: ${e.message}") }
        false
    }

    suspend fun updateChat(chatId: Long, title: String?, description: String?): Boolean = withContext(Dispatchers.IO) {
        val s = activeSession() ?: return@withContext false
        try {
            s.api.updateChat(chatId, title, description)
            // Only the title is mirrored into session.chats. The description is sent to the API
            // but not stored locally.
            if (title != null) s.chats.update { l ->
                l.map { if (it.id == chatId) it.copy(title = title) else it }
            }
            true
        } catch (e: Exception) {
            AppLogger.e("Repository", "updateChat failed: ${e.message}"); false
        }
    }

    // ── Chat members / admin ──────────────────────────────
    // Thin forwards to the active session's API handle. Each method logs its own failure
    // and reports it as null/false.

    suspend fun chatMembersList(chatId: Long): ChatMembersInfo? =
        withContext(Dispatchers.IO) {
            try { activeSession()?.api?.chatMembersList(chatId)
            } catch (e: Exception) { AppLogger.e("Repository", "chatMembersList failed: ${e.message}"); null }
        }

    /** Title, description, my role, members and mute state of a chat; null when unavailable. */
    suspend fun getChatInfo(chatId: Long): ChatMembersInfo? = chatMembersList(chatId)

    /**
     * Members are added as a list but removed one at a time. Neither call updates any local chat
     * data.
     */
    suspend fun chatMembersAdd(chatId: Long, userIds: List<Long>): Boolean =
        withContext(Dispatchers.IO) {
            try { activeSession()?.api?.chatMembersAdd(chatId, userIds); true
            } catch (e: Exception) { AppLogger.e("Repository", "chatMembersAdd failed: ${e.message}"); false }
        }

    suspend fun chatMembersRemove(chatId: Long, userId: Long): Boolean =
        withContext(Dispatchers.IO) {
            try { activeSession()?.api?.chatMembersRemove(chatId, userId); true
            } catch (e: Exception) { AppLogger.e("Repository", "chatMembersRemove failed: ${e.message}"); false }
        }

    /**
     * role is a free string passed unchanged. It is not checked here against any fixed set of
     * values.
     */
    suspend fun chatMembersSetRole(chatId: Long, userId: Long, role: String): Boolean =
        withContext(Dispatchers.IO) {
            try { activeSession()?.api?.chatMembersSetRole(chatId, userId, role); true
            } catch (e: Exception) { AppLogger.e("Repository", "chatMembersSetRole failed: ${e.message}"); false }
        }

    suspend fun chatTransferOwnership(chatId: Long, userId: Long): Boolean =
        withContext(Dispatchers.IO) {
            try { activeSession()?.api?.chatTransferOwnership(chatId, userId); true
            } catch (e: Exception) { AppLogger.e("Repository", "chatTransferOwnership failed: ${e.message}"); false }
        }

    /**
     * mutedUntil is passed unchanged. getChatMute reads the stored value back from the server.
     */
    suspend fun setChatMute(chatId: Long, mutedUntil: Long): Boolean =
        withContext(Dispatchers.IO) {
            try { activeSession()?.api?.setChatMute(chatId, mutedUntil); true
            } catch (e: Exception) { AppLogger.e("Repository", "setChatMute failed: ${e.message}"); false }
        }

    // Chat invite, update and message operations: each runs its call on the IO dispatcher
    // and logs failures.
    suspend fun setChatForumMode(chatId: Long, enabled: Boolean): Boolean =
        withContext(Dispatchers.IO) {
            try {
                activeSession()?.api?.setChatForumMode(chatId, enabled)
                true
            } catch (e: Exception) {
                AppLogger.e("Repository", "setChatForumMode failed: ${e.message}")
                false
            }
        }

    /**
     * The result is null both without a session and on failure. The returned string is not stored
     * anywhere in this class.
     */
    suspend fun chatInviteCreate(chatId: Long): String? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.chatInviteCreate(chatId)
        } catch (e: Exception) {
            AppLogger.e("Repository", "chatInviteCreate failed: ${e.message}")
            null
        }
    }

    suspend fun chatInviteList(chatId: Long): List<ChatInvite> =
        withContext(Dispatchers.IO) {
            try {
                activeSession()?.api?.chatInviteList(chatId) ?: emptyList()
            } catch (e: Exception) {
                AppLogger.e("Repository", "chatInviteList failed: ${e.message}")
                emptyList()
            }
        }

    suspend fun chatInviteRevoke(token: String): Boolean = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.chatInviteRevoke(token)
            true
        } catch (e: Exception) {
            AppLogger.e("Repository", "chatInviteRevoke failed: ${e.message}")
            false
        }
    }

    /**
     * The result is the API's Long, or null on failure. The chat list is not reloaded after
     * joining.
     */
    suspend fun chatInviteJoin(token: String): Long? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.chatInviteJoin(token)
        } catch (e: Exception) {
            AppLogger.e("Repository", "chatInviteJoin failed: ${e.message}")
            null
        }
    }

    suspend fun updatesCheck(
        installed: Map<String, String>,
        ifNoneMatch: Map<String, String> = emptyMap()
    ): List<PlatformUpdate> = withContext(Dispatchers.IO) {
        try {
            // Each map entry becomes one InstalledVersion(key, value) in the map's iteration
            // order. orEmpty turns the null from a missing session into an empty list.
            activeSession()?.api?.updatesCheck(installed.map { InstalledVersion(it.key, it.value) }, ifNoneMatch.map { InstalledVersion(it.key, it.value) }).orEmpty()
        } catch (e: Exception) {
            AppLogger.e("Repository", "updatesCheck failed: ${e.message}")
            emptyList()
        }
    }

    suspend fun updatesDownloadChunk(
        platform: String,
        offset: Long,
        length: Long
    ): UpdateChunk? = withContext(Dispatchers.IO) {
        try {
            // offset and length go through unchanged. For example, a caller reading 65536-byte
            // pieces passes offsets 0, 65536, 131072 and so on.
            activeSession()?.api?.updatesDownloadChunk(platform, offset, length)
        } catch (e: Exception) {
            AppLogger.e("Repository", "updatesDownloadChunk failed: ${e.message}")
            null
        }
    }

    /**
     * This is an optimistic delete: the message leaves the local list before the server call and
     * is put back if that call throws.
     */
    suspend fun deleteMessage(chatId: Long, msgId: Long): Boolean = withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext false
        // This snapshot is taken before the removal and is the state the catch restores.
        val before = session.messages.value[chatId].orEmpty()
        session.messages.update { map ->
            val current = map[chatId].orEmpty()
            map + (chatId to current.filterNot { it.id == msgId })
        }
        try {
            session.api.deleteMessage(chatId, msgId)
            true
        } catch (e: Exception) {
            AppLogger.e("Repository", "deleteMessage failed: ${e.message}")
            // The rollback writes the whole snapshot back, so the deleted message returns at its
            // old position.
            session.messages.update { it + (chatId to before) }
            false
        }
    }

    suspend fun deleteMessages(chatId: Long, msgIds: List<Long>): Boolean {
        // An empty id list returns true at once, without a session lookup and without calling the
        // API.
        if (msgIds.isEmpty()) return true
        return withContext(Dispatchers.IO) {
            val session = activeSession() ?: return@withContext false
            val before = session.messages.value[chatId].orEmpty()
            // The HashSet makes each id test constant-time while filtering. For example, 1,000
            // messages checked against 20 ids need 1,000 lookups instead of up to 20,000
            // comparisons.
            val idSet = msgIds.toHashSet()
            session.messages.update { map ->
                val current = map[chatId].orEmpty()
                map + (chatId to current.filterNot { it.id in idSet })
            }
            try {
                session.api.deleteMessages(chatId, msgIds)
                true
            } catch (e: Exception) {
                AppLogger.e("Repository", "deleteMessages failed: ${e.message}")
                session.messages.update { it + (chatId to before) }
                false
            }
        }
    }

    /**
     * No local message is added to either chat. The result only reports whether the API call
     * threw.
     */
    suspend fun forwardMessage(fromChatId: Long, messageId: Long, toChatId: Long): Boolean =
        withContext(Dispatchers.IO) {
            val session = activeSession() ?: return@withContext false
            try {
                session.api.forwardMessage(fromChatId, messageId, toChatId)
                true
            } catch (e: Exception) {
                AppLogger.e("Repository", "forwardMessage failed: ${e.message}")
                false
            }
        }

    /**
     * This differs from sendMessage: it returns the new message id (null on failure), turns a
     * failure into "pending" without queueing, and leaves the chat-list preview unchanged.
     */
    suspend fun sendReplyMessage(chatId: Long, content: String, replyToMessageId: Long): Long? = withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext null
        val currentUser = accountManager.currentUserId.value
        // Negative id marks the local copy until the server assigns the real one
        val tempId = -System.currentTimeMillis()
        val localMessage = MessageInfo(
            tempId,
            chatId,
            currentUser ?: 0L,
            "Me",
            "text",
            content,
            null, null, null, null, null,
            null, null, null, null, null,
            null, null, null, null, null,
            System.currentTimeMillis() / 1000,
            null,
            true,
            "sending",
            replyToMessageId,
            emptyList(),
            null,
            null,
            null,
        )

        while (true) {
            val old = session.messages.value
            val list = old[chatId].orEmpty() + localMessage
            if (session.messages.compareAndSet(old, old + (chatId to list))) break
        }

        try {
            // The content is wrapped as a single unformatted segment, the same shape that
            // toFormattedText builds.
            val formattedText = FormattedText(
                segments = listOf(FormattedTextSegment.Text(text = content, formats = emptyList())),
                rawText = content,
            )
            val messageId = session.api.sendReplyMessage(chatId, formattedText, replyToMessageId)
            while (true) {
                val old = session.messages.value
                // As in sendMessage, both the temporary id and messageId are filtered out before
                // the "sent" copy is appended, so the message appears once.
                val list = old[chatId].orEmpty().filter { it.id != tempId && it.id != messageId } + localMessage.copy(id = messageId, status = "sent")
                if (session.messages.compareAndSet(old, old + (chatId to list))) break
            }
            messageId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendReplyMessage failed: ${e.message}")
            while (true) {
                val old = session.messages.value
                val list = old[chatId].orEmpty().map {
                    if (it.id == tempId) it.copy(status = "pending") else it
                }
                if (session.messages.compareAndSet(old, old + (chatId to list))) break
            }
            null
        }
    }

    suspend fun searchMessages(chatId: Long, query: String): List<MessageInfo> = withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext emptyList()
        try {
            // This returns a fixed page of 50 results starting at offset 0. Later matches cannot
            // be reached through this method.
            session.api.searchMessages(chatId, query, 50L, 0L) ?: emptyList()
        } catch (e: Exception) {
            AppLogger.e("Repository", "searchMessages failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * The result is null without a session or on failure. An empty list means the requested page
     * holds no media.
     */
    suspend fun getChatMedia(chatId: Long, limit: Long, offset: Long): List<MessageInfo>? = withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext null
        try {
            session.api.getChatMedia(chatId, limit, offset)
        } catch (e: Exception) {
            AppLogger.e("Repository", "getChatMedia failed: ${e.message}")
            null
        }
    }

    /**
     * Failures return null without any log line, so an error looks the same as no match.
     */
    suspend fun findUser(query: String): UserInfo? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.findUser(query)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * This creates the chat on the server, not locally, and returns null when there is no session
     * or the call throws.
     */
    suspend fun createChat(chatType: String, title: String, userIds: List<Long>): Long? = withContext(Dispatchers.IO) {
        try {
            val chatId = activeSession()?.api?.createChat(chatType, title, userIds) ?: return@withContext null
            // The first 100 chats are reloaded, so the new chat is in session.chats before its id
            // is returned.
            activeSession()?.let { it.chats.value = it.api.getChats(100L) }
            chatId
        } catch (e: Exception) {
            AppLogger.e("Repository", "createChat failed: ${e.message}")
            null
        }
    }

    /**
     * This reads the session's userPresences map. Because fetchUserPresence writes into that map,
     * a user reads as null here until fetched or written by other code.
     */
    fun getUserPresence(userId: Long): Flow<UserPresenceInfo?> =
        accountManager.activeSession.flatMapLatest { session ->
            if (session == null) {
                kotlinx.coroutines.flow.flowOf(null)
            } else {
                session.userPresences.map { presences ->
                    presences[userId]
                }
            }
        }

    /**
     * This is the same flow as getUserPresence under a second name.
     */
    fun observeUserPresence(userId: Long): Flow<UserPresenceInfo?> = getUserPresence(userId)

    /**
     * This emits one chat's inner map from the session's chatActions. A chat without entries
     * yields an empty map.
     */
    fun getChatActions(chatId: Long): Flow<Map<Long, ChatActionState>> =
        accountManager.activeSession.flatMapLatest { session ->
            if (session == null) {
                kotlinx.coroutines.flow.flowOf(emptyMap())
            } else {
                session.chatActions.map { actions -> actions[chatId].orEmpty() }
            }
        }

    /**
     * Failures are logged at debug level and swallowed, so callers such as chatActionHeartbeat
     * keep running.
     */
    suspend fun sendChatAction(chatId: Long, action: String) = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.sendChatAction(chatId, action)
        } catch (e: Exception) {
            AppLogger.d("Repository", "sendChatAction($action) failed: ${e.message}")
        }
    }

    /**
     * Repeats [action] every 4.5 s so the peers' indicator stays on, until the caller cancels.
     */
    suspend fun chatActionHeartbeat(chatId: Long, action: String) {
        // The loop has no exit of its own, because sendChatAction catches API errors. Only
        // cancellation ends it, at delay or on entering withContext; for example, 10 seconds of
        // running sends at about 0, 4.5 and 9 seconds.
        while (true) {
            sendChatAction(chatId, action)
            delay(4_500)
        }
    }

    /** Clears the peers' indicator for [action]: "cancel:typing" ends only "typing". */
    suspend fun endChatAction(chatId: Long, action: String) = sendChatAction(chatId, "cancel:$action")

    /**
     * This fetches presence from the server and caches it in the session. It returns null without
     * a session or on failure.
     */
    suspend fun fetchUserPresence(userId: Long): UserPresenceInfo? = withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext null
        try {
            val presence = session.api.getUserPresence(userId)
            // Any status other than the exact string "online" counts as offline. lastSeen is
            // copied unchanged.
            val info = UserPresenceInfo(userId, presence.status == "online", presence.lastSeen)
            // The user is merged into the shared presence map with a compareAndSet retry. The new
            // map is emitted to every getUserPresence collector of this session.
            while (true) {
                val old = session.userPresences.value
                if (session.userPresences.compareAndSet(old, old + (userId to info))) break
            }
            info
        } catch (e: Exception) {
            AppLogger.d("Repository", "fetchUserPresence failed: ${e.message}")
            null
        }
    }

    // Repository calls for chat presence, privacy, sessions, and avatars, each run on the IO
    // dispatcher against the active session's API.
    suspend fun fetchChatPresence(chatId: Long): Pair<Long, Long>? = withContext(Dispatchers.IO) {
        try {
            // The pair is (online, members), copied from the result's fields. The result is null
            // without a session.
            val r = activeSession()?.api?.getChatPresence(chatId)
            r?.let { it.online to it.members }
        } catch (e: Exception) { AppLogger.d("Repository", "fetchChatPresence failed: ${e.message}"); null }
    }

    /**
     * This goes through AccountManager instead of the API handle, and no try/catch is applied
     * here.
     */
    suspend fun setPresence(online: Boolean) { accountManager.setPresence(online) }

    /**
     * The visibility string is passed unchanged, and failures leave only an error log line.
     */
    suspend fun setPrivacy(lastSeenVisibility: String) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.setPrivacy(lastSeenVisibility) } catch (e: Exception) { AppLogger.e("Repository", "setPrivacy failed: ${e.message}") }
    }

    // Sessions
    suspend fun listSessions(): SessionsListResult = withContext(Dispatchers.IO) {
        // Unlike its neighbours, this throws: it raises IllegalStateException without a session,
        // and API errors are not caught.
        activeSession()?.api?.listSessions() ?: throw IllegalStateException("Not connected")
    }
    suspend fun terminateSession(sessionId: String): Boolean = withContext(Dispatchers.IO) {
        // The Boolean comes from the API. It is false without a session or on failure.
        try { activeSession()?.api?.terminateSession(sessionId) ?: false } catch (e: Exception) { AppLogger.e("Repository", "terminateSession failed: ${e.message}"); false }
    }
    suspend fun terminateAllOtherSessions(): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.terminateAllOtherSessions() ?: false } catch (e: Exception) { AppLogger.e("Repository", "terminateAllOtherSessions failed: ${e.message}"); false }
    }
    /**
     * ttlSecs is passed unchanged; for example, 86400 stands for one day of seconds. The result is
     * false without a session or on failure.
     */
    suspend fun setSessionTimeout(ttlSecs: Long): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.setSessionTimeout(ttlSecs) ?: false } catch (e: Exception) { AppLogger.e("Repository", "setSessionTimeout failed: ${e.message}"); false }
    }

    // Avatar loading — file Uri for the avatar's local path, or null if there is none
    suspend fun loadAvatarUri(avatarId: String, size: Long = 128): Uri? = withContext(Dispatchers.IO) {
        try {
            // The API returns a local path, which is wrapped as a file Uri. A null path, or no
            // session, gives null.
            activeSession()?.api?.avatarGetPath(avatarId, size)?.let { Uri.fromFile(File(it)) }
        } catch (e: Exception) {
            AppLogger.e("Repository", "loadAvatarUri failed: ${e.message}")
            null
        }
    }

    /** The peer's avatar for a private chat, otherwise the chat's own; null when it has none. */
    suspend fun chatAvatarUri(chat: ChatInfo): Uri? =
        (chat.peerAvatarId ?: chatMembersList(chat.id)?.avatarId)?.let { loadAvatarUri(it) }

    // Chat avatar operations
    suspend fun chatAvatarList(chatId: Long): List<AvatarInfo> = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.chatAvatarList(chatId) ?: emptyList() } catch (e: Exception) { AppLogger.e("Repository", "chatAvatarList failed: ${e.message}"); emptyList() }
    }
    suspend fun chatAvatarUpload(chatId: Long, jpegBytes: ByteArray): String? = withContext(Dispatchers.IO) {
        // Each signed Byte becomes a UByte; for example, -1 becomes 255 and 127 stays 127. The
        // resulting list is what chatAvatarUpload receives.
        try { activeSession()?.api?.chatAvatarUpload(chatId, jpegBytes.map { it.toUByte() }) } catch (e: Exception) { AppLogger.e("Repository", "chatAvatarUpload failed: ${e.message}"); null }
    }
    suspend fun chatAvatarDelete(avatarId: String) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.chatAvatarDelete(avatarId) } catch (e: Exception) { AppLogger.e("Repository", "chatAvatarDelete failed: ${e.message}") }
    }

    // Group photo steps for screens that report errors themselves: these throw instead of logging.
    private fun requireApi() = activeSession()?.api ?: throw IllegalStateException(Strings.get(R.string.no_active_session))
    /**
     * The bytes are uploaded under the fixed name avatar.jpg with type image/jpeg, and the file id
     * is returned. Errors, a missing session included, propagate to the caller.
     */
    suspend fun uploadAvatarFile(jpegBytes: ByteArray): String = withContext(Dispatchers.IO) {
        requireApi().fileUpload("avatar.jpg", "image/jpeg", jpegBytes).fileId
    }
    /** Makes the uploaded file [fileId] a photo of the chat and returns the new avatar id. */
    suspend fun chatAvatarAdd(chatId: Long, fileId: String): String = withContext(Dispatchers.IO) {
        // There are two network steps: the uploaded file is downloaded again by fileId, and its
        // bytes are re-sent through chatAvatarUpload after the same Byte to UByte conversion.
        requireApi().let { api -> api.chatAvatarUpload(chatId, api.fileDownload(fileId).map { it.toUByte() }) }
    }
    /**
     * The own-avatar calls go through requireApi. Both throw on a missing session or an API error
     * instead of logging.
     */
    suspend fun deleteAvatarFile(avatarId: String) = withContext(Dispatchers.IO) { requireApi().avatarDelete(avatarId) }
    suspend fun setPrimaryAvatarOnServer(avatarId: String) = withContext(Dispatchers.IO) { requireApi().avatarSetPrimary(avatarId) }

    /**
     * TAG has the same text as the "Repository" literals used by other methods, so all log lines
     * share one tag.
     */
    companion object {
        private const val TAG = "Repository"
    }

    suspend fun chatAvatarSetPrimary(chatId: Long, avatarId: String) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.chatAvatarSetPrimary(chatId, avatarId) }
        catch (e: Exception) { AppLogger.e(TAG, "chatAvatarSetPrimary failed: ${e.message}") }
    }

    /**
     * This differs from loadAvatarUri only in its default size, 320 instead of 128.
     */
    suspend fun loadAvatarUriFull(avatarId: String, size: Long = 320): Uri? =
        loadAvatarUri(avatarId, size)

    /**
     * This is not suspend and has no try/catch. It runs on the caller's thread, and any API
     * exception reaches the caller.
     */
    fun avatarCacheInvalidate(avatarId: String) {
        activeSession()?.api?.avatarCacheInvalidate(avatarId)
    }

    // ==== Users (cache-aware, falls back to server) ====

    suspend fun getUserById(userId: Long): UserInfo? = withContext(Dispatchers.IO) {
        // A cache hit returns early from withContext. A null cache result or an exception falls
        // through to the server lookup below.
        try { activeSession()?.api?.getUserCached(userId)?.let { return@withContext it } }
        catch (_: Exception) {}
        // Server errors give null silently, without a log line.
        try { activeSession()?.api?.getUserById(userId) }
        catch (_: Exception) { null }
    }

    // ==== Contacts ====

    suspend fun contactsList(): List<ContactInfo> = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.contactsList() ?: emptyList() }
        catch (e: Exception) { AppLogger.e(TAG, "contactsList failed: ${e.message}"); emptyList() }
    }

    /**
     * The custom names may be null and are passed through as given. The Boolean only reports
     * whether the API threw.
     */
    suspend fun contactsAdd(contactId: Long, customFirstName: String?, customLastName: String?): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.contactsAdd(contactId, customFirstName, customLastName); true }
        catch (e: Exception) { AppLogger.e(TAG, "contactsAdd failed: ${e.message}"); false }
    }

    suspend fun contactsDelete(contactId: Long): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.contactsDelete(contactId); true }
        catch (e: Exception) { AppLogger.e(TAG, "contactsDelete failed: ${e.message}"); false }
    }

    suspend fun contactsEdit(contactId: Long, customFirstName: String?, customLastName: String?): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.contactsEdit(contactId, customFirstName, customLastName); true }
        catch (e: Exception) { AppLogger.e(TAG, "contactsEdit failed: ${e.message}"); false }
    }

    suspend fun contactsSearch(query: String): ContactSearchResult = withContext(Dispatchers.IO) {
        // The fallback has two empty lists, matching the contacts and global parts that
        // apiSearchUsers concatenates.
        try { activeSession()?.api?.contactsSearch(query) ?: ContactSearchResult(emptyList(), emptyList()) }
        catch (e: Exception) { AppLogger.e(TAG, "contactsSearch failed: ${e.message}"); ContactSearchResult(emptyList(), emptyList()) }
    }

    /** Contacts and other users on the server matching [query]; empty when there is no match. */
    suspend fun apiSearchUsers(query: String): List<ContactInfo> = contactsSearch(query).let { it.contacts + it.global }

    /**
     * The phone strings are sent as given. The result is whatever list of contacts the API
     * returns, or empty on failure.
     */
    suspend fun contactsImport(phones: List<String>): List<ContactInfo> = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.contactsImport(phones) ?: emptyList() }
        catch (e: Exception) { AppLogger.e(TAG, "contactsImport failed: ${e.message}"); emptyList() }
    }

    suspend fun usersBlock(userId: Long): Boolean = withContext(Dispatchers.IO) {
        // This returns true whenever no exception occurred, including when no session exists and
        // the call is skipped.
        try { activeSession()?.api?.usersBlock(userId) }
        catch (e: Exception) { AppLogger.e(TAG, "usersBlock failed: ${e.message}"); return@withContext false }
        true
    }

    suspend fun usersUnblock(userId: Long): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.usersUnblock(userId) }
        catch (e: Exception) { AppLogger.e(TAG, "usersUnblock failed: ${e.message}"); return@withContext false }
        true
    }

    suspend fun usersGetBlocked(): List<BlockedUser> = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.usersGetBlocked() ?: emptyList() }
        catch (e: Exception) {
            AppLogger.e("Repository", "usersGetBlocked failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * The whole file is passed in as one ByteArray. The result is null without a session or on
     * failure.
     */
    suspend fun fileUpload(fileName: String, mimeType: String, data: ByteArray): FileUploadResult? = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.fileUpload(fileName, mimeType, data) }
        catch (e: Exception) {
            AppLogger.e("Repository", "fileUpload failed: ${e.message}")
            null
        }
    }

    // ── Sending messages ──────────────────────────────────────────────────────

    suspend fun sendStickerMessage(chatId: Long, filePath: String, width: Int, height: Int, alt: String?): Long? = withContext(Dispatchers.IO) {
        // The sticker's alt text is passed as a plain nullable string. The chat is reloaded after
        // a successful send.
        try {
            val msgId = activeSession()?.api?.sendStickerMessage(chatId, filePath, width, height, alt)
                ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendSticker failed: ${e.message}")
            null
        }
    }

    /**
     * durationMs is passed unchanged, and the caption goes through toFormattedText. The chat is
     * reloaded after success.
     */
    suspend fun sendGifMessage(chatId: Long, filePath: String, width: Int, height: Int, durationMs: Int, caption: String?): Long? = withContext(Dispatchers.IO) {
        try {
            val msgId = activeSession()?.api?.sendGifMessage(
                chatId, filePath, width, height, durationMs, caption.toFormattedText()
            ) ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendGif failed: ${e.message}")
            null
        }
    }

    /**
     * The contact fields are passed as given, with lastName and username nullable. The chat is
     * reloaded after success.
     */
    suspend fun sendContactMessage(chatId: Long, userId: Long, firstName: String, lastName: String?, phone: String, username: String?): Long? = withContext(Dispatchers.IO) {
        try {
            val msgId = activeSession()?.api?.sendContactMessage(chatId, userId, firstName, lastName, phone, username)
                ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendContact failed: ${e.message}")
            null
        }
    }

    /**
     * Coordinates are passed as Doubles unchanged, and address, venueTitle and livePeriodSecs may
     * each be null.
     */
    suspend fun sendLocationMessage(chatId: Long, lat: Double, lng: Double, address: String?, venueTitle: String?, livePeriodSecs: Int?): Long? = withContext(Dispatchers.IO) {
        try {
            val msgId = activeSession()?.api?.sendLocationMessage(chatId, lat, lng, address, venueTitle, livePeriodSecs)
                ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendLocation failed: ${e.message}")
            null
        }
    }

    /**
     * Only msgId and optionIds go to the API. chatId is used just for the reload that follows.
     */
    suspend fun pollsVote(chatId: Long, msgId: Long, optionIds: List<Int>): Long? = withContext(Dispatchers.IO) {
        try {
            // The vote result is held until the reload has finished, then returned.
            val result = activeSession()?.api?.pollsVote(msgId, optionIds)
            // Refreshes the chat even when no session was available
            refreshAfterSend(chatId)
            result
        } catch (e: Exception) {
            AppLogger.e("Repository", "pollsVote failed: ${e.message}")
            null
        }
    }

    /**
     * Every operation goes through the current active session and yields false, null or empty instead
     * of throwing.
     */
    // ── Tasks ────────────────────────────────────────────────────────────

    suspend fun tasksToggle(
        chatId: Long, msgId: Long, taskId: String, completed: Boolean,
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // The API call takes no chatId, which is used only for the reload. The method returns
            // true also when there is no session.
            activeSession()?.api?.tasksToggle(msgId, taskId, completed)
            // Reload messages to get the updated task state
            refreshAfterSend(chatId)
            true
        } catch (e: Exception) {
            AppLogger.e("Repository", "tasksToggle failed: ${e.message}"); false
        }
    }

    // ── Live Location ──────────────────────────────────────────────────

    suspend fun locationsUpdateLive(
        msgId: Long, lat: Double, lng: Double,
    ): Boolean = withContext(Dispatchers.IO) {
        // The coordinates go through unchanged, and nothing is written locally. The Boolean only
        // reports whether the API threw.
        try {
            activeSession()?.api?.locationsUpdateLive(msgId, lat, lng)
            true
        } catch (e: Exception) { AppLogger.e("Repository", "locationsUpdateLive failed: ${e.message}"); false }
    }

    suspend fun locationsStopLive(msgId: Long): Boolean = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.locationsStopLive(msgId)
            true
        } catch (e: Exception) { AppLogger.e("Repository", "locationsStopLive failed: ${e.message}"); false }
    }

    // ── Stories ──────────────────────────────────────────────────────────

    suspend fun storiesPost(
        filePath: String, caption: String,
    ): Long? = withContext(Dispatchers.IO) {
        try {
            // The result is the API's Long, or null without a session or on failure.
            activeSession()?.api?.storiesPost(filePath, caption)
        } catch (e: Exception) { AppLogger.e("Repository", "storiesPost failed: ${e.message}"); null }
    }

    suspend fun storiesListActive(): List<StoryGroupInfo> = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.storiesListActive() ?: emptyList()
        } catch (e: Exception) {
            AppLogger.e("Repository", "storiesListActive failed: ${e.message}"); emptyList()
        }
    }

    suspend fun storiesMarkViewed(storyId: Long) = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.storiesMarkViewed(storyId)
        } catch (e: Exception) { AppLogger.e("Repository", "storiesMarkViewed failed: ${e.message}") }
    }

    suspend fun storiesDelete(storyId: Long) = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.storiesDelete(storyId)
        } catch (e: Exception) { AppLogger.e("Repository", "storiesDelete failed: ${e.message}") }
    }

    suspend fun storiesReact(
        storyId: Long, emojiId: String, emojiType: String,
    ) = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.storiesReact(storyId, emojiId, emojiType)
        } catch (e: Exception) { AppLogger.e("Repository", "storiesReact failed: ${e.message}") }
    }

    /**
     * The reply text is sent plain. The result is the API's Long, or null on failure.
     */
    suspend fun storiesReply(storyId: Long, text: String): Long? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.storiesReply(storyId, text)
        } catch (e: Exception) { AppLogger.e("Repository", "storiesReply failed: ${e.message}"); null }
    }

    // ── File Upload Progress ────────────────────────────────────────────

    /** Returns (uploaded, total), or null when no progress is available. */
    fun fileUploadProgress(filePath: String): Pair<Long, Long>? {
        // This is not suspend, so it runs on the caller's thread and can be polled without a
        // coroutine.
        val api = activeSession()?.api ?: return null
        val arr = try {
            api.fileUploadProgress(filePath)
        } catch (_: Exception) { return null }
        // Only a two-element result is accepted; for example, [512, 2048] becomes (512, 2048), and
        // any other size gives null.
        return if (arr.size == 2) Pair(arr[0], arr[1]) else null
    }

    // ── File Download ────────────────────────────────────────────────────

    /** Download a file by its file id. Returns the bytes or null. */
    suspend fun fileDownload(fileId: String): ByteArray? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.fileDownload(fileId)
        } catch (e: Exception) {
            AppLogger.e("Repository", "fileDownload failed: ${e.message}"); null
        }
    }

    /**
     * This is a one-time read of the active session's connection StateFlow. Unlike
     * connectionStatus, it ignores network availability and sync state.
     */
    val isConnected: Boolean
        get() = activeSession()?.connectionState?.value ?: false

    // --- File Retrieval ---

    /**
     * Fetch the thumbnail bytes of a file, or null if there is none or the call fails.
     */
    suspend fun fileGetThumbnail(fileId: String): ByteArray? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.fileGetThumbnail(fileId)
        } catch (e: Exception) {
            // A message that contains "no thumbnail", in any letter case, is logged at debug
            // level, and every other failure is logged as an error. Both cases return null.
            val msg = e.message.orEmpty()
            if (msg.contains("no thumbnail", ignoreCase = true)) {
                AppLogger.d(TAG, "fileGetThumbnail $fileId: no thumbnail")
            } else {
                AppLogger.e(TAG, "fileGetThumbnail failed: $msg")
            }
            null
        }
    }

    // --- Admin ---

    /** List users (admin-only). */
    suspend fun adminListUsers(): List<AdminUserInfo> = withContext(Dispatchers.IO) {
        // The admin calls from here down have no try/catch, so API errors propagate to the caller.
        // A missing session gives an empty list or null.
        activeSession()?.api?.adminListUsers() ?: emptyList()
    }

    /** Ban a user (admin-only). */
    suspend fun adminBanUser(userId: Long) = withContext(Dispatchers.IO) {
        // The result is whatever the API call returns, or null without a session.
        activeSession()?.api?.adminBanUser(userId)
    }

    /** Unban a user (admin-only). */
    suspend fun adminUnbanUser(userId: Long) = withContext(Dispatchers.IO) {
        activeSession()?.api?.adminUnbanUser(userId)
    }

    /** List admin users (admin-only). */
    suspend fun adminListAdmins(): List<AdminAdminInfo> = withContext(Dispatchers.IO) {
        activeSession()?.api?.adminListAdmins() ?: emptyList()
    }

    /** Promote a user to admin (admin-only). */
    suspend fun adminAddAdmin(userId: Long) = withContext(Dispatchers.IO) {
        activeSession()?.api?.adminAddAdmin(userId)
    }

    /** Demote an admin to regular user (admin-only). */
    suspend fun adminRemoveAdmin(userId: Long) = withContext(Dispatchers.IO) {
        activeSession()?.api?.adminRemoveAdmin(userId)
    }

    /** Get server statistics (admin-only). */
    suspend fun adminGetStats(): AdminStatsInfo? = withContext(Dispatchers.IO) {
        activeSession()?.api?.adminGetStats()
    }

    /** List services (admin-only). */
    suspend fun adminListServices(forceRefresh: Boolean): List<AdminServiceInfo> = withContext(Dispatchers.IO) {
        // forceRefresh is passed through unchanged. The result is an empty list without a session.
        activeSession()?.api?.adminListServices(forceRefresh) ?: emptyList()
    }

    /** List log owners (admin-only). */
    suspend fun adminListLogOwners(): List<AdminLogOwnerInfo> = withContext(Dispatchers.IO) {
        activeSession()?.api?.adminListLogOwners() ?: emptyList()
    }

    /** List service installs of a user (admin-only). */
    suspend fun adminListUserInstalls(userId: Long): List<AdminUserInstallInfo> = withContext(Dispatchers.IO) {
        activeSession()?.api?.adminListUserInstalls(userId) ?: emptyList()
    }

    // ── Admin ──────

    suspend fun adminTailLog(installId: String, userId: Long, beforeTs: Long?, limit: Long): List<AdminLogEntryInfo> =
        withContext(Dispatchers.IO) {
            // beforeTs and limit go through unchanged, null included. Errors propagate to the
            // caller.
            activeSession()?.api?.adminTailLog(installId, userId, beforeTs, limit) ?: emptyList()
        }

    suspend fun adminAuditLog(beforeId: Long?, limit: Long): List<AdminAuditEntryInfo> =
        withContext(Dispatchers.IO) {
            activeSession()?.api?.adminAuditLog(beforeId, limit) ?: emptyList()
        }

    private fun activeSession(): com.selvevik.data.account.AccountSession? {
        // The session is looked up by key on every call instead of being cached, so each operation
        // sees the account active at that moment. The result is null when no key is set.
        val key = accountManager.activeAccountKey.value ?: return null
        return accountManager.getSession(key)
    }

    /**
     * This falls back to the literal "anon" when no account is active.
     */
    fun activeAccountKey(): String = accountManager.activeAccountKey.value ?: "anon"

    /**
     * This emits an empty map while no session is active and the session's own map otherwise.
     */
    fun pinnedMessages(): Flow<Map<Long, Long>> =
        accountManager.activeSession.flatMapLatest { it?.pinnedMessages ?: flowOf(emptyMap()) }

    /** All chat actions for the active account. */
    fun allChatActions(): Flow<Map<Long, Map<Long, ChatActionState>>> =
        accountManager.activeSession.flatMapLatest { allChatActionsFlow(it) }

    // -- Calls --

    suspend fun startCall(chatId: Long, hasVideo: Boolean) {
        AppLogger.d("Repository", "startCall chatId=$chatId hasVideo=$hasVideo")
        val session = activeSession() ?: throw IllegalStateException(Strings.get(R.string.no_active_session))
        // Only the in-memory chat list is searched, so the chat must already be loaded. The
        // exception text formats chatId with the fmt_id string.
        val chat = session.chats.value.find { it.id == chatId } ?: throw IllegalStateException(Strings.get(R.string.fmt_id, chatId))
        // A chat without peerUserId is refused with an IllegalStateException before any call
        // manager is created.
        val peerId = chat.peerUserId ?: throw IllegalStateException(Strings.get(R.string.chat_not_1_1))
        // The call manager for this session comes from AccountManager, and the outgoing call
        // starts with the peer's id.
        val holder = accountManager.ensureCallManager(session)
        holder.startOutgoing(chatId, hasVideo, peerId)
    }

    /**
     * For example, "hi" becomes one Text segment "hi" with no formats and raw text "hi"; null
     * stays null.
     */
    private fun String?.toFormattedText(): FormattedText? =
        this?.let { FormattedText(listOf(FormattedTextSegment.Text(it, emptyList())), it) }

    // -- Stickers --

    suspend fun stickersPackCreate(shortName: String, title: String, kind: String = "sticker"): StickerPackInfo? = withContext(Dispatchers.IO) {
        // kind defaults to "sticker". The result is the created pack, or null on failure.
        try { activeSession()?.api?.stickersPackCreate(shortName, title, kind) } catch (e: Exception) { AppLogger.e("Repository", "stickersPackCreate failed: ${e.message}"); null }
    }

    suspend fun stickersPackDelete(packId: Long): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.stickersPackDelete(packId); true } catch (e: Exception) { AppLogger.e("Repository", "stickersPackDelete failed: ${e.message}"); false }
    }

    suspend fun stickersPackUpdateTitle(packId: Long, title: String): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.stickersPackUpdateTitle(packId, title); true } catch (e: Exception) { AppLogger.e("Repository", "stickersPackUpdateTitle failed: ${e.message}"); false }
    }

    suspend fun stickersPackAddItem(packId: Long, filePath: String, altEmoji: String?, mimeType: String?): Long? = withContext(Dispatchers.IO) {
        try {
            // The whole file is read into memory and uploaded under its own file name, using the
            // given MIME type or application/octet-stream. The returned file id is then added to
            // the pack, so if the upload throws, nothing is added.
            val api = activeSession()?.api ?: return@withContext null
            val bytes = java.io.File(filePath).readBytes()
            val fileResult = api.fileUpload(java.io.File(filePath).name, mimeType ?: "application/octet-stream", bytes)
            api.stickersPackAddItem(packId, fileResult.fileId, altEmoji)
        } catch (e: Exception) { AppLogger.e("Repository", "stickersPackAddItem failed: ${e.message}"); null }
    }

    /**
     * This skips the upload step and adds a file id that is already on the server.
     */
    suspend fun stickersPackAddItemByFileId(packId: Long, fileId: String, altEmoji: String?): Long? = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.stickersPackAddItem(packId, fileId, altEmoji) } catch (e: Exception) { AppLogger.e("Repository", "stickersPackAddItem failed: ${e.message}"); null }
    }

    suspend fun stickersPackRemoveItem(packId: Long, itemId: Long): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.stickersPackRemoveItem(packId, itemId); true } catch (e: Exception) { AppLogger.e("Repository", "stickersPackRemoveItem failed: ${e.message}"); false }
    }

    // Sticker / GIF operations

    suspend fun stickersPackInstall(packId: Long): Boolean =
        withContext(Dispatchers.IO) {
            try {
                activeSession()?.api?.stickersPackInstall(packId)
                true
            } catch (e: Exception) {
                AppLogger.e("Repository", "stickersPackInstall failed: ${e.message}")
                false
            }
        }

    suspend fun stickersPackUninstall(packId: Long): Boolean =
        withContext(Dispatchers.IO) {
            try {
                activeSession()?.api?.stickersPackUninstall(packId)
                true
            } catch (e: Exception) {
                AppLogger.e("Repository", "stickersPackUninstall failed: ${e.message}")
                false
            }
        }

    suspend fun stickersPackGet(
        packId: Long? = null,
        shortName: String? = null,
    ): uniffi.messenger.StickerPackInfo? =
        withContext(Dispatchers.IO) {
            try {
                // packId and shortName are both optional and passed as given.
                activeSession()?.api?.stickersPackGet(packId, shortName)
            } catch (e: Exception) {
                AppLogger.e("Repository", "stickersPackGet failed: ${e.message}")
                null
            }
        }

    suspend fun stickersInstalledList(): List<uniffi.messenger.StickerPackInfo> =
        withContext(Dispatchers.IO) {
            try {
                activeSession()?.api?.stickersInstalledList() ?: emptyList()
            } catch (e: Exception) {
                AppLogger.e("Repository", "stickersInstalledList failed: ${e.message}")
                emptyList()
            }
        }

    suspend fun stickersMyPacks(): List<uniffi.messenger.StickerPackInfo> =
        withContext(Dispatchers.IO) {
            try {
                activeSession()?.api?.stickersMyPacks() ?: emptyList()
            } catch (e: Exception) {
                AppLogger.e("Repository", "stickersMyPacks failed: ${e.message}")
                emptyList()
            }
        }

    suspend fun stickersDiscoverList(limit: Long? = null): List<uniffi.messenger.StickerPackInfo> =
        withContext(Dispatchers.IO) {
            try {
                // A null limit is passed through unchanged. The result is empty on failure or
                // without a session.
                activeSession()?.api?.stickersDiscoverList(limit) ?: emptyList()
            } catch (e: Exception) {
                AppLogger.e("Repository", "stickersDiscoverList failed: ${e.message}")
                emptyList()
            }
        }

    suspend fun stickersSearch(
        query: String,
        limit: Long? = null,
    ): List<uniffi.messenger.StickerPackInfo> =
        withContext(Dispatchers.IO) {
            try {
                activeSession()?.api?.stickersSearch(query, limit) ?: emptyList()
            } catch (e: Exception) {
                AppLogger.e("Repository", "stickersSearch failed: ${e.message}")
                emptyList()
            }
        }

    // GIF picker operations
    suspend fun gifsTrending(
        limit: Long? = null,
        offset: Long? = null,
    ): List<uniffi.messenger.GifPickerItemInfo> =
        withContext(Dispatchers.IO) {
            try {
                // Null limit and offset are passed through unchanged. The result is empty on
                // failure or without a session.
                activeSession()?.api?.gifsTrending(limit, offset) ?: emptyList()
            } catch (e: Exception) {
                AppLogger.e("Repository", "gifsTrending failed: ${e.message}")
                emptyList()
            }
        }

    suspend fun gifsSearch(
        query: String,
        limit: Long? = null,
        offset: Long? = null,
    ): List<uniffi.messenger.GifPickerItemInfo> =
        withContext(Dispatchers.IO) {
            try {
                activeSession()?.api?.gifsSearch(query, limit, offset) ?: emptyList()
            } catch (e: Exception) {
                AppLogger.e("Repository", "gifsSearch failed: ${e.message}")
                emptyList()
            }
        }
}
