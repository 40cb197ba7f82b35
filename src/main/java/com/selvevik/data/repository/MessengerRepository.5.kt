package com.selvevik.data.repository

import com.selvevik.util.AppLogger
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.messenger.FolderInfo

// Each operation runs its API call on the IO dispatcher and logs any failure.
@Singleton
class MessengerRepository {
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
        // A null result covers both a missing session and a failed call.
        try { activeSession()?.api?.foldersCreate(title) }
        catch (e: Exception) { AppLogger.e("Repository", "createFolder failed: ${e.message}"); null }
    }

    /**
     * Failures are logged and swallowed, so callers get no signal whether the rename took effect.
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
        // The API call receives chatIds exactly as given, including an empty list.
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
        // Returns 0 for no session or failure, which is indistinguishable from a stored mute value
        // of 0.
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
                // A null org, from no session or no api, falls through to three empty lists. Each
                // field also defaults to empty on its own.
                val org = activeSession()?.api?.getChatOrg()
                Triple(org?.pinned ?: emptyList(), org?.archived ?: emptyList(), org?.mentions ?: emptyList())
            } catch (e: Exception) {
                AppLogger.e("Repository", "getChatOrg failed: ${e.message}")
                // On failure the result has the same shape as when there is no session, so callers
                // cannot tell the two apart.
                Triple(emptyList(), emptyList(), emptyList())
            }
        }

    // ─── Admin ────────────────────────────────────────────────────────────

    /** Deletes a user through the admin API. */
    suspend fun adminDeleteUser(userId: Long, mode: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // This returns true whenever no exception is thrown, including when there is no active
            // session and the call is skipped.
            activeSession()?.api?.adminDeleteUser(userId, mode)
            true
        } catch (e: Exception) { AppLogger.e("Repository", "adminDeleteUser failed: ${e.message}"); false }
    }

    // ─── Own account ──────────────────────────────────────────────────────

    /** Deletes the active account. */
    suspend fun deleteOwnAccount(mode: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // This returns true even with no active session, because the safe call skips the
            // deletion without throwing. Only an exception from the API yields false.
            activeSession()?.api?.authDeleteAccount(mode)
            true
        } catch (e: Exception) { AppLogger.e("Repository", "authDeleteAccount failed: ${e.message}"); false }
    }

    // ─── Messages ────────────────────────────────────────────────────────

    suspend fun pinMessage(chatId: Long, msgId: Long): Boolean = withContext(Dispatchers.IO) {
        try {
            // As with the other Boolean operations, this returns true when no session exists,
            // since nothing throws.
            activeSession()?.api?.pinMessage(chatId, msgId)
            true
        } catch (e: Exception) { AppLogger.e("Repository", "pinMessage failed: ${e.message}"); false }
    }

}
