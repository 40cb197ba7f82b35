package com.selvevik.data.repository

import android.net.Uri
import com.selvevik.data.account.AccountManager
import com.selvevik.util.AppLogger
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.messenger.AvatarInfo
import uniffi.messenger.SessionsListResult

// Repository calls for chat presence, privacy, sessions, and avatars, each run on the IO
// dispatcher against the active session's API.
@Singleton
class MessengerRepository @Inject constructor(
    private val accountManager: AccountManager,
) {
    /**
     * Returns (online, members), for example 3 to 12. Returns null when no session is active, when
     * the API gives no result, or when the call throws; callers cannot tell these apart.
     */
    suspend fun fetchChatPresence(chatId: Long): Pair<Long, Long>? = withContext(Dispatchers.IO) {
        try {
            val r = activeSession()?.api?.getChatPresence(chatId)
            r?.let { it.online to it.members }
        } catch (e: Exception) { AppLogger.d("Repository", "fetchChatPresence failed: ${e.message}"); null }
    }

    /**
     * Delegates to the account manager without switching dispatcher or catching, so any exception
     * reaches the caller.
     */
    suspend fun setPresence(online: Boolean) { accountManager.setPresence(online) }

    suspend fun setPrivacy(lastSeenVisibility: String) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.setPrivacy(lastSeenVisibility) } catch (e: Exception) { AppLogger.e("Repository", "setPrivacy failed: ${e.message}") }
    }

    // Sessions
    suspend fun listSessions(): SessionsListResult = withContext(Dispatchers.IO) {
        // Unlike the other calls here, this throws when there is no active session instead of
        // returning a fallback, so callers must catch IllegalStateException; API failures also
        // propagate uncaught.
        activeSession()?.api?.listSessions() ?: throw IllegalStateException("Not connected")
    }
    suspend fun terminateSession(sessionId: String): Boolean = withContext(Dispatchers.IO) {
        // A missing session and a thrown error both yield false, the same as a refused
        // termination.
        try { activeSession()?.api?.terminateSession(sessionId) ?: false } catch (e: Exception) { AppLogger.e("Repository", "terminateSession failed: ${e.message}"); false }
    }
    suspend fun terminateAllOtherSessions(): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.terminateAllOtherSessions() ?: false } catch (e: Exception) { AppLogger.e("Repository", "terminateAllOtherSessions failed: ${e.message}"); false }
    }
    suspend fun setSessionTimeout(ttlSecs: Long): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.setSessionTimeout(ttlSecs) ?: false } catch (e: Exception) { AppLogger.e("Repository", "setSessionTimeout failed: ${e.message}"); false }
    }

    // Avatar loading — file Uri for the avatar's local path, or null if there is none
    suspend fun loadAvatarUri(avatarId: String, size: Long = 128): Uri? = withContext(Dispatchers.IO) {
        try {
            // The path is wrapped as a file Uri without checking that the file exists.
            activeSession()?.api?.avatarGetPath(avatarId, size)?.let { Uri.fromFile(File(it)) }
        } catch (e: Exception) {
            AppLogger.e("Repository", "loadAvatarUri failed: ${e.message}")
            null
        }
    }

    // Chat avatar operations
    suspend fun chatAvatarList(chatId: Long): List<AvatarInfo> = withContext(Dispatchers.IO) {
        // Failures and a missing session both yield an empty list, indistinguishable from a chat
        // with no avatars.
        try { activeSession()?.api?.chatAvatarList(chatId) ?: emptyList() } catch (e: Exception) { AppLogger.e("Repository", "chatAvatarList failed: ${e.message}"); emptyList() }
    }
    suspend fun chatAvatarUpload(chatId: Long, jpegBytes: ByteArray): String? = withContext(Dispatchers.IO) {
        // The binding takes a list of unsigned bytes, so each byte is widened one element at a
        // time; a 100 KB JPEG becomes a 100,000-element list. Returns null both when there is no
        // session and on failure.
        try { activeSession()?.api?.chatAvatarUpload(chatId, jpegBytes.map { it.toUByte() }) } catch (e: Exception) { AppLogger.e("Repository", "chatAvatarUpload failed: ${e.message}"); null }
    }
    suspend fun chatAvatarDelete(avatarId: String) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.chatAvatarDelete(avatarId) } catch (e: Exception) { AppLogger.e("Repository", "chatAvatarDelete failed: ${e.message}") }
    }

}
