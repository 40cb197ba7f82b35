package com.selvevik.data.repository

import com.selvevik.data.account.AccountManager
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.util.AppLogger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import uniffi.messenger.FormattedText
import uniffi.messenger.FormattedTextSegment
import uniffi.messenger.MessageInfo
import uniffi.messenger.UserInfo

@Singleton
class MessengerRepository @Inject constructor(
    private val accountManager: AccountManager,
) {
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

        // Retry until no concurrent writer replaced the map between read and write, so appends
        // from other coroutines are not lost.
        while (true) {
            val old = session.messages.value
            val list = old[chatId].orEmpty() + localMessage
            if (session.messages.compareAndSet(old, old + (chatId to list))) break
        }

        try {
            val formattedText = FormattedText(
                segments = listOf(FormattedTextSegment.Text(text = content, formatting = emptyList())),
                rawText = content,
            )
            val messageId = session.api.sendReplyMessage(chatId, formattedText, replyToMessageId)
            while (true) {
                val old = session.messages.value
                // Swaps the temporary copy for the confirmed one, moving it to the end of the
                // chat's list; if the temp entry was already removed, the sent message is still
                // added.
                val list = old[chatId].orEmpty().filter { it.id != tempId } + localMessage.copy(id = messageId, status = "sent")
                if (session.messages.compareAndSet(old, old + (chatId to list))) break
            }
            messageId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendReplyMessage failed: ${e.message}")
            while (true) {
                val old = session.messages.value
                // On failure the local copy stays visible but is marked "pending"; only the entry
                // with this tempId changes.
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
            // Returns at most the first 50 matches; errors and a null result both yield an empty
            // list.
            session.api.searchMessages(chatId, query, 50L, 0L) ?: emptyList()
        } catch (e: Exception) {
            AppLogger.e("Repository", "searchMessages failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * Null means no session or a failed request, as opposed to an empty page.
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

    suspend fun findUser(query: String): UserInfo? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.findUser(query)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun createChat(chatType: String, title: String, userIds: List<Long>): Long? = withContext(Dispatchers.IO) {
        try {
            val chatId = activeSession()?.api?.createChat(chatType, title, userIds) ?: return@withContext null
            // Refreshes the chat list (first 100) so the new chat shows up; a failure here loses
            // the already created chat id and returns null.
            activeSession()?.let { it.chats.value = it.api.getChats(100L) }
            chatId
        } catch (e: Exception) {
            AppLogger.e("Repository", "createChat failed: ${e.message}")
            null
        }
    }

    /**
     * flatMapLatest drops the previous session's stream on account switch, so presence from an old
     * account is never emitted.
     */
    fun getUserPresence(userId: Long): Flow<UserPresenceInfo?> =
        accountManager.activeSession.flatMapLatest { session ->
            if (session == null) {
                // Emits null once while there is no active session.
                kotlinx.coroutines.flow.flowOf(null)
            } else {
                session.userPresences.map { presences ->
                    presences[userId]
                }
            }
        }

    /**
     * Emits only the per-user actions for this chat, or an empty map when the chat has none.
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
     * Failures are logged at debug level and otherwise ignored.
     */
    suspend fun sendChatAction(chatId: Long, action: String) = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.sendChatAction(chatId, action)
        } catch (e: Exception) {
            AppLogger.d("Repository", "sendChatAction($action) failed: ${e.message}")
        }
    }

    suspend fun fetchUserPresence(userId: Long): UserPresenceInfo? = withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext null
        try {
            val presence = session.api.getUserPresence(userId)
            // Any status other than "online" counts as offline.
            val info = UserPresenceInfo(userId, presence.status == "online", presence.lastSeen)
            // Merges this user into the shared presence map without losing updates written
            // concurrently.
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

}
