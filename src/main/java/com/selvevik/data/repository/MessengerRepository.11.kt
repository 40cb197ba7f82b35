package com.selvevik.data.repository

import android.net.Uri
import com.selvevik.util.AppLogger
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.messenger.ContactInfo
import uniffi.messenger.ContactSearchResult
import uniffi.messenger.UserInfo

@Singleton
class MessengerRepository {
    companion object {
        private const val TAG = "Repository"
    }

    /**
     * Exceptions are logged and swallowed. The caller gets no success or failure signal.
     */
    suspend fun chatAvatarSetPrimary(chatId: Long, avatarId: String) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.chatAvatarSetPrimary(chatId, avatarId) }
        catch (e: Exception) { AppLogger.e(TAG, "chatAvatarSetPrimary failed: ${e.message}") }
    }

    /**
     * Calls loadAvatarUri with a default size of 320.
     */
    suspend fun loadAvatarUriFull(avatarId: String, size: Long = 320): Uri? =
        loadAvatarUri(avatarId, size)

    fun avatarCacheInvalidate(avatarId: String) {
        // This runs on the caller's thread with no try/catch, so exceptions from the API reach the
        // caller.
        activeSession()?.api?.avatarCacheInvalidate(avatarId)
    }

    // ==== Users (cache-aware, falls back to server) ====

    suspend fun getUserById(userId: Long): UserInfo? = withContext(Dispatchers.IO) {
        // Try the local cache first. A cache miss (null) or any cache exception falls through to
        // the server call below, so a cache failure never hides a user the server could return.
        try { activeSession()?.api?.getUserCached(userId)?.let { return@withContext it } }
        catch (_: Exception) {}
        // A server failure returns null, the same value as "not found", so callers cannot tell the
        // two apart.
        try { activeSession()?.api?.getUserById(userId) }
        catch (_: Exception) { null }
    }

    // ==== Contacts ====

    suspend fun contactsList(): List<ContactInfo> = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.contactsList() ?: emptyList() }
        catch (e: Exception) { AppLogger.e(TAG, "contactsList failed: ${e.message}"); emptyList() }
    }

    suspend fun contactsAdd(contactId: Long, customFirstName: String?, customLastName: String?): Boolean = withContext(Dispatchers.IO) {
        // True means the call did not throw. Exceptions are logged and turned into false.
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
        // Failure returns an empty result, identical to a search with no matches.
        try { activeSession()?.api?.contactsSearch(query) ?: ContactSearchResult(emptyList(), emptyList()) }
        catch (e: Exception) { AppLogger.e(TAG, "contactsSearch failed: ${e.message}"); ContactSearchResult(emptyList(), emptyList()) }
    }

    suspend fun contactsImport(phones: List<String>): List<ContactInfo> = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.contactsImport(phones) ?: emptyList() }
        catch (e: Exception) { AppLogger.e(TAG, "contactsImport failed: ${e.message}"); emptyList() }
    }

    suspend fun usersBlock(userId: Long): Boolean = withContext(Dispatchers.IO) {
        // Any exception returns false here, so the trailing true is reached only when the call did
        // not throw.
        try { activeSession()?.api?.usersBlock(userId) }
        catch (e: Exception) { AppLogger.e(TAG, "usersBlock failed: ${e.message}"); return@withContext false }
        true
    }

    suspend fun usersUnblock(userId: Long): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.usersUnblock(userId) }
        catch (e: Exception) { AppLogger.e(TAG, "usersUnblock failed: ${e.message}"); return@withContext false }
        true
    }

}
