package com.selvevik.data.repository

import com.selvevik.data.account.AccountManager
import com.selvevik.util.AppLogger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import uniffi.messenger.ChatInfo
import uniffi.messenger.MessageInfo
import uniffi.messenger.UserBrief

@Singleton
class MessengerRepository @Inject constructor(
    private val accountManager: AccountManager,
) {

    suspend fun unpinMessage(chatId: Long, msgId: Long? = null): Boolean = withContext(Dispatchers.IO) {
        try {
            // With no active session nothing is sent, yet the call still reports true.
            activeSession()?.api?.unpinMessage(chatId, msgId)
            true
        } catch (e: Exception) {
            AppLogger.e("Repository", "unpinMessage failed: ${e.message}")
            false
        }
    }

    suspend fun listPinnedMessages(chatId: Long): List<Long> = withContext(Dispatchers.IO) {
        try {
            // Both a missing session and a failed call yield an empty list, so callers cannot tell
            // them apart from a chat with no pins.
            activeSession()?.api?.listPinnedMessages(chatId) ?: emptyList()
        } catch (e: Exception) {
            AppLogger.e("Repository", "listPinnedMessages failed: ${e.message}")
            emptyList()
        }
    }

    suspend fun setDraft(chatId: Long, text: String?) = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.draftsSet(chatId, text)
        } catch (e: Exception) {
            // Draft failures are logged at debug level only and never reach the caller.
            AppLogger.d("Repository", "draftsSet failed: ${e.message}")
            Unit
        }
    }

    suspend fun getReactionsList(
        chatId: Long,
        msgId: Long,
        emojiId: String,
        emojiType: String,
        limit: Long = 50,
        offset: Long = 0,
    ): List<UserBrief>? = withContext(Dispatchers.IO) {
        try {
            // Null means either no session or a failed request; an empty list means the request
            // succeeded.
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
                val id = activeSession()?.api?.createThread(chatId, messageId, title)
                if (id != null) {
                    // The chat list is reloaded, capped at 100 chats, so the new thread shows up;
                    // a failure here also makes the whole call return null even though the thread
                    // was created.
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

    suspend fun createForumTopic(chatId: Long, title: String): Long? =
        createThread(chatId, 0, title)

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
            // Without a known current user no message can match the sender check, so the edit is
            // refused before touching local state.
            val myId = accountManager.currentUserId.value ?: return@withContext false
            // Edit time is in whole seconds; e.g. 1700000000123 ms becomes 1700000000.
            val now = System.currentTimeMillis() / 1000
            val previous = session.messages.value[chatId] ?: emptyList()
            // Apply the edit locally first; the previous list is restored if the server call fails.
            session.messages.update { current ->
                current + (chatId to (current[chatId] ?: emptyList()).map { msg ->
                    if (msg.id == msgId && msg.senderId == myId) {
                        msg.copy(content = newContent, editedAt = now)
                    } else msg
                })
            }
            try {
                session.api.editMessage(chatId, msgId, newContent, null)
                true
            } catch (e: Exception) {
                AppLogger.e("Repository", "editMessage failed: ${e.message}")
                // Restores the whole list captured before the optimistic edit, so messages for
                // this chat that arrived in between are dropped too.
                session.messages.update { current ->
                    current + (chatId to previous)
                }
                false
            }
        }

}
