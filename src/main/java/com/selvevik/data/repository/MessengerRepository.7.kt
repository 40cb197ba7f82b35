package com.selvevik.data.repository

import com.selvevik.util.AppLogger
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import uniffi.messenger.ChatMembersInfo

@Singleton
class MessengerRepository {
    /**
     * Returns false when there is no active session or the API call throws.
     */
    suspend fun clearChatHistory(chatId: Long): Boolean = withContext(Dispatchers.IO) {
        val s = activeSession() ?: return@withContext false
        try {
            s.api.clearChatHistory(chatId)
            // The key stays with an empty list, unlike deleteChat, which removes the key. The
            // cache changes only after the API call returns, so a thrown call leaves local state
            // as it was.
            s.messages.update { it + (chatId to emptyList()) }
            return@withContext true
        } catch (e: Exception) { AppLogger.e("Repository", "clearChatHistory failed: ${e.message}") }
        false
    }

    suspend fun deleteChat(chatId: Long): Boolean = withContext(Dispatchers.IO) {
        val s = activeSession() ?: return@withContext false
        try {
            s.api.deleteChat(chatId)
            // Drops the chat's cached messages but leaves its entry in the chats list.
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
            // Leaving removes both the cached messages and the chat's entry in the chats list.
            s.chats.update { it.filterNot { c -> c.id == chatId } }
            return@withContext true
        } catch (e: Exception) { AppLogger.e("Repository", "leaveChat failed: ${e.message}") }
        false
    }

    suspend fun updateChat(chatId: Long, title: String?, description: String?): Boolean = withContext(Dispatchers.IO) {
        val s = activeSession() ?: return@withContext false
        try {
            s.api.updateChat(chatId, title, description)
            // A null title leaves the cached title unchanged. The description is sent to the API
            // but never mirrored into the chats cache.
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
            // Null covers both a missing session and a failed call.
            try { activeSession()?.api?.chatMembersList(chatId)
            } catch (e: Exception) { AppLogger.e("Repository", "chatMembersList failed: ${e.message}"); null }
        }

    suspend fun chatMembersAdd(chatId: Long, userIds: List<Long>): Boolean =
        withContext(Dispatchers.IO) {
            // With no active session the safe call is skipped and true is still returned. True
            // here only means nothing threw.
            try { activeSession()?.api?.chatMembersAdd(chatId, userIds); true
            } catch (e: Exception) { AppLogger.e("Repository", "chatMembersAdd failed: ${e.message}"); false }
        }

    suspend fun chatMembersRemove(chatId: Long, userId: Long): Boolean =
        withContext(Dispatchers.IO) {
            try { activeSession()?.api?.chatMembersRemove(chatId, userId); true
            } catch (e: Exception) { AppLogger.e("Repository", "chatMembersRemove failed: ${e.message}"); false }
        }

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
     * mutedUntil is forwarded unchanged, and no cached chat state is updated here.
     */
    suspend fun setChatMute(chatId: Long, mutedUntil: Long): Boolean =
        withContext(Dispatchers.IO) {
            try { activeSession()?.api?.setChatMute(chatId, mutedUntil); true
            } catch (e: Exception) { AppLogger.e("Repository", "setChatMute failed: ${e.message}"); false }
        }

}
