package com.selvevik.data.repository

import com.selvevik.util.AppLogger
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import uniffi.messenger.AdminAdminInfo
import uniffi.messenger.AdminLogOwnerInfo
import uniffi.messenger.AdminServiceInfo
import uniffi.messenger.AdminStatsInfo
import uniffi.messenger.AdminUserInfo
import uniffi.messenger.AdminUserInstallInfo

@Singleton
class MessengerRepository {
    companion object {
        private const val TAG = "Repository"
    }

    private val connectionState: Flow<Boolean>

    /**
     * This reads false both when there is no active session and when the session reports itself
     * disconnected.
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
            val msg = e.message.orEmpty()
            // A missing thumbnail is an expected outcome, so it is matched by message text and
            // logged at debug level, not as an error; if the message wording changes, it falls
            // through to the error log.
            if (msg.contains("no thumbnail", ignoreCase = true)) {
                AppLogger.d(TAG, "fileGetThumbnail $fileId: no thumbnail")
            } else {
                AppLogger.e(TAG, "fileGetThumbnail failed: $msg")
            }
            // Callers cannot tell "no session", "no thumbnail" and "call failed" apart, since all
            // three yield null.
            null
        }
    }

    // --- Admin ---

    /** List users (admin-only). */
    suspend fun adminListUsers(): List<AdminUserInfo> = withContext(Dispatchers.IO) {
        // With no active session this returns an empty list, the same as a server with no users.
        // Unlike the thumbnail lookup, exceptions from the API are not caught here and reach the
        // caller.
        activeSession()?.api?.adminListUsers() ?: emptyList()
    }

    /** Ban a user (admin-only). */
    suspend fun adminBanUser(userId: Long) = withContext(Dispatchers.IO) {
        // With no active session nothing is sent and the call returns null without any error.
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

}
