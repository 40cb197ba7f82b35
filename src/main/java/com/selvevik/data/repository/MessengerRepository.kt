package com.selvevik.data.repository

import android.content.Context
import com.selvevik.data.account.AccountManager
import com.selvevik.data.network.NetworkMonitor
import com.selvevik.util.AppLogger
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import uniffi.messenger.ChatInfo
import uniffi.messenger.ChatListItem
import uniffi.messenger.MessageInfo

@Singleton
class MessengerRepository @Inject constructor(
    private val accountManager: AccountManager,

    private val networkMonitor: NetworkMonitor,
    @ApplicationContext private val appContext: Context
) {
    private val _isUpdating = MutableStateFlow(false)

    private val isWsConnected: Flow<Boolean> = accountManager.activeSession
        .flatMapLatest { session -> session?.connectionState ?: kotlinx.coroutines.flow.flowOf(false) }

    val connectionState: Flow<Boolean> = isWsConnected

    /// Combined connection status: NONE (no network), ERROR (network ok but WS down),
    /// UPDATING (sync in progress), CONNECTED (all good)
    val connectionStatus: Flow<ConnectionStatus> = kotlinx.coroutines.flow.combine(
        networkMonitor.isAvailable,
        connectionState,
        _isUpdating
    ) { isAvailable, connected, updating ->
        when {
            !isAvailable -> ConnectionStatus.NONE
            !connected -> ConnectionStatus.ERROR
            updating -> ConnectionStatus.UPDATING
            else -> ConnectionStatus.CONNECTED
        }
    }

    val currentUserId: StateFlow<Long?> = accountManager.currentUserId

    val isCurrentUserAdmin: Flow<Boolean> = accountManager.activeSession.flatMapLatest { session ->
        session?.chats?.map { chats ->
            if (session.currentChatId > 0L) {
                val chat = chats.find { it.id == session.currentChatId }
                chat?.adminUserIds?.contains(session.currentUserId) == true
            } else false
        } ?: kotlinx.coroutines.flow.flowOf(false)
    }

    val isCurrentUserOwner: Flow<Boolean> = accountManager.activeSession.flatMapLatest { session ->
        session?.chats?.map { chats ->
            if (session.currentChatId > 0L) {
                val chat = chats.find { it.id == session.currentChatId }
                // With no matching chat this compares null to the user id, which is false unless
                // the user id is also null.
                chat?.ownerId == session.currentUserId
            } else false
        } ?: kotlinx.coroutines.flow.flowOf(false)
    }

    fun getChats(): Flow<List<ChatInfo>> {
        return accountManager.activeSession.flatMapLatest { session ->
            session?.chats ?: kotlinx.coroutines.flow.flowOf(emptyList())
        }
    }

    /// Notifies when the chat list organization changes
    fun chatOrgChanges(): Flow<Unit> {
        return accountManager.activeSession.flatMapLatest { session ->
            session?.chatOrgChanges ?: kotlinx.coroutines.flow.flowOf()
        }
    }

    /// True when the initial sync has completed
    val hasInitialSync: Flow<Boolean>
        get() = accountManager.activeSession.flatMapLatest { session ->
            session?.hasInitialSync ?: kotlinx.coroutines.flow.flowOf(false)
        }

    fun getChatListItems(): Flow<List<ChatListItem>> {
        return accountManager.activeSession.flatMapLatest { session ->
            session?.chatListItems ?: kotlinx.coroutines.flow.flowOf(emptyList())
        }
    }

    fun getTotalChatCount(): Flow<Long> {
        return accountManager.activeSession.flatMapLatest { session ->
            session?.totalChatCount ?: kotlinx.coroutines.flow.flowOf(0L)
        }
    }

    fun getMessages(chatId: Long): Flow<List<MessageInfo>> {
        return accountManager.activeSession.flatMapLatest { session ->
            session?.messages?.map { it[chatId] ?: emptyList() } ?: kotlinx.coroutines.flow.flowOf(emptyList())
        }
    }

    /// Set of chat IDs that have active live locations
    fun getChatsWithActiveLiveLocation(): Flow<Set<Long>> {
        return accountManager.activeSession.flatMapLatest { session ->
            session?.chatsWithActiveLiveLocation ?: kotlinx.coroutines.flow.flowOf(emptySet())
        }
    }

    suspend fun getChatById(chatId: Long): ChatInfo? {
        // Reads a snapshot of the current value, and unlike the flows it does not follow session
        // switches.
        return activeSession()?.chats?.value?.find { it.id == chatId }
    }

    suspend fun getChatsFirst100(): List<ChatInfo> = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext emptyList()
            // Errors are logged and turned into an empty list, so callers cannot tell a failure
            // from having no chats.
            session.api.getChats(100L) ?: emptyList()
        } catch (e: Exception) {
            AppLogger.e("Repository", "getChatsFirst100 failed: ${e.message}")
            emptyList()
        }
    }

    /// Reload the chat list from the server API and update the in-memory flow
    suspend fun refreshChats(): Unit = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext
            // The flag is set only once a session exists. finally clears it even when getChats
            // throws, so the status cannot stay UPDATING.
            _isUpdating.value = true
            val chatList = session.api.getChats(100L)
            // A failed call leaves the previous chat list in place. Only the first 100 chats are
            // loaded.
            session.chats.value = chatList
        } catch (e: Exception) {
            AppLogger.e("Repository", "refreshChats failed: ${e.message}")
        } finally {
            _isUpdating.value = false
        }
    }

    suspend fun loadMessages(chatId: Long) {
        activeSession()?.let { accountManager.loadMessages(it, chatId) }
    }

    /// Mark messages as read up to a specific message ID.
    suspend fun markChatReadUpTo(chatId: Long, msgId: Long) {
        activeSession()?.let { accountManager.markChatReadUpTo(it, chatId, msgId) }
    }

    /// Mark all messages in a chat as read
    suspend fun markChatRead(chatId: Long) {
        activeSession()?.let { accountManager.markChatRead(it, chatId) }
    }

    fun setActiveChatId(chatId: Long?) {
        accountManager.setActiveChatId(chatId)
    }

    suspend fun sendMessage(chatId: Long, content: String): Boolean = withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext false
        // With no known user the message is built with sender 0 and never skipped.
        val userId = accountManager.currentUserId.value ?: 0L
        // Negative temporary id marks the local message until the server assigns a real one
        val tempId = -System.currentTimeMillis()
        val now = System.currentTimeMillis() / 1000

        val sendingMsg = MessageInfo(
            tempId, chatId, userId, "Me", "text", content,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            now, null, true, "sending", null, emptyList(), null, null, null
        )
        // update retries its lambda on concurrent writes, so the append is not lost when messages
        // change from another coroutine.
        session.messages.update { current ->
            val chatMsgs = (current[chatId] ?: emptyList()) + sendingMsg
            current + (chatId to chatMsgs)
        }

        // The preview uses the send time in seconds, matching the timestamp given to sendingMsg.
        session.chats.value = session.chats.value.map { c ->
            if (c.id == chatId) c.copy(lastMessageText = content, lastMessageTime = now) else c
        }

        // Only the WebSocket state is read here, not network availability. A send that fails while
        // marked online falls back to the same queue path as offline.
        val isOnline = session.connectionState.value

        if (isOnline) {
            try {
                val msgId = session.api.sendTextMessage(chatId, content, null)
                // Drops the temp entry and appends the sent copy, so the message moves to the end
                // of the list even if newer messages arrived meanwhile. If the temp entry was
                // already removed, only the sent copy is added.
                session.messages.update { m ->
                    val chatMsgs = (m[chatId] ?: emptyList()).filter { it.id != tempId }
                    val withSent = chatMsgs + sendingMsg.copy(id = msgId, status = "sent")
                    m + (chatId to withSent)
                }
                true
            } catch (e: Exception) {
                AppLogger.e("Repository", "sendMessage failed: ${e.message}")
                // A queueing failure is swallowed on purpose, so the local entry still turns
                // "pending" and the caller gets false either way.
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

    fun reconnect() {
        accountManager.reconnectActiveAccount()
    }

}
