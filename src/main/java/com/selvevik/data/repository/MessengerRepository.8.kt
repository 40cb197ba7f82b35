package com.selvevik.data.repository

import com.selvevik.util.AppLogger
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import uniffi.messenger.ChatInvite
import uniffi.messenger.PlatformUpdate
import uniffi.messenger.UpdateChunk

// Chat invite, update and message operations: each runs its call on the IO dispatcher
// and logs failures.
@Singleton
class MessengerRepository {

    suspend fun setChatForumMode(chatId: Long, enabled: Boolean): Boolean =
        withContext(Dispatchers.IO) {
            try {
                // With no active session the call is skipped yet true is returned; only a thrown
                // exception yields false.
                activeSession()?.api?.setChatForumMode(chatId, enabled)
                true
            } catch (e: Exception) {
                AppLogger.e("Repository", "setChatForumMode failed: ${e.message}")
                false
            }
        }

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
                // Both a missing session and a failure give an empty list, so callers cannot tell
                // them apart from a chat with no invites.
                activeSession()?.api?.chatInviteList(chatId) ?: emptyList()
            } catch (e: Exception) {
                AppLogger.e("Repository", "chatInviteList failed: ${e.message}")
                emptyList()
            }
        }

    suspend fun chatInviteRevoke(token: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // As with forum mode, a missing session still reports true.
            activeSession()?.api?.chatInviteRevoke(token)
            true
        } catch (e: Exception) {
            AppLogger.e("Repository", "chatInviteRevoke failed: ${e.message}")
            false
        }
    }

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
            // orEmpty turns a missing session into an empty list, the same as no updates.
            activeSession()?.api?.updatesCheck(installed, ifNoneMatch).orEmpty()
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
            // Null means either no session or a failed fetch; the caller cannot tell which.
            activeSession()?.api?.updatesDownloadChunk(platform, offset, length)
        } catch (e: Exception) {
            AppLogger.e("Repository", "updatesDownloadChunk failed: ${e.message}")
            null
        }
    }

    suspend fun deleteMessage(chatId: Long, msgId: Long): Boolean = withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext false
        // Snapshot of this chat's list before the optimistic removal; on failure it is written
        // back whole, so edits to this chat made while the call runs are lost.
        val before = session.messages.value[chatId].orEmpty()
        // Removes the message locally before the server call so the UI updates at once; an unknown
        // msgId leaves the list unchanged.
        session.messages.update { map ->
            val current = map[chatId].orEmpty()
            map + (chatId to current.filterNot { it.id == msgId })
        }
        try {
            session.api.deleteMessage(chatId, msgId)
            true
        } catch (e: Exception) {
            AppLogger.e("Repository", "deleteMessage failed: ${e.message}")
            // Restores the pre-delete list when the server call throws, and the method returns
            // false.
            session.messages.update { it + (chatId to before) }
            false
        }
    }

    suspend fun deleteMessages(chatId: Long, msgIds: List<Long>): Boolean {
        // An empty selection makes no server call and needs no session, so it counts as success.
        if (msgIds.isEmpty()) return true
        return withContext(Dispatchers.IO) {
            val session = activeSession() ?: return@withContext false
            val before = session.messages.value[chatId].orEmpty()
            // A hash set keeps each lookup in the filter constant time instead of scanning msgIds
            // per message.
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
                // Restores the whole snapshot, so a failed batch shows every selected message
                // again.
                session.messages.update { it + (chatId to before) }
                false
            }
        }
    }

    suspend fun forwardMessage(fromChatId: Long, messageId: Long, toChatId: Long): Boolean =
        withContext(Dispatchers.IO) {
            // Unlike the invite calls, a missing session returns false here.
            val session = activeSession() ?: return@withContext false
            try {
                session.api.forwardMessage(fromChatId, messageId, toChatId)
                true
            } catch (e: Exception) {
                AppLogger.e("Repository", "forwardMessage failed: ${e.message}")
                false
            }
        }
}
