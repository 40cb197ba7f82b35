package com.selvevik.data.repository

import com.selvevik.util.AppLogger
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.messenger.PollVoter
import uniffi.messenger.SearchHit

// Suspending calls that run on the IO dispatcher, forward work to the messenger API
// of the active session and log any failure.
@Singleton
class MessengerRepository {

    /**
     * Empty list covers three cases alike: no session, no voters, and a failed call.
     */
    suspend fun pollVoters(msgId: Long): List<PollVoter> = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.pollVoters(msgId) ?: emptyList() }
        catch (e: Exception) { AppLogger.e("Repository", "pollVoters failed: ${e.message}"); emptyList() }
    }

    suspend fun sendTaskListMessage(
        chatId: Long,
        title: String,
        taskTitles: List<String>,
        taskDescriptions: List<String>,
        priorities: List<String>,
    ): Long? = withContext(Dispatchers.IO) {
        try {
            // Null means either no session or a failure; callers cannot tell which.
            activeSession()?.api?.sendTaskListMessage(
                chatId, title, taskTitles, taskDescriptions, priorities
            )
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendTaskListMessage failed: ${e.message}"); null
        }
    }

    suspend fun sendFileMessage(chatId: Long, filePath: String, caption: String): Long? = withContext(Dispatchers.IO) {
        try {
            // With no session, or a null id from the API, this returns null before
            // refreshAfterSend, so the chat refresh runs only after a message id comes back.
            val msgId = activeSession()?.api?.sendFileMessage(chatId, filePath, caption) ?: return@withContext null
            // A failure here is caught below and makes the whole call return null, even though the
            // file was already sent.
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) { AppLogger.e("Repository", "sendFileMessage failed: ${e.message}"); null }
    }

    /**
     * The result is Unit or null and carries no success signal; errors are only logged.
     */
    suspend fun sendReaction(chatId: Long, msgId: Long, emojiId: String, emojiType: String, remove: Boolean = false) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.sendReaction(chatId, msgId, emojiId, emojiType, remove) }
        catch (e: Exception) { AppLogger.e("Repository", "sendReaction failed: ${e.message}") }
    }

    suspend fun flushPending() = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.flushPending() }
        catch (e: Exception) { AppLogger.e("Repository", "flushPending failed: ${e.message}") }
    }

    /**
     * Limit defaults to 50 hits; no session or a failure gives an empty list.
     */
    suspend fun searchMessagesGlobal(query: String, limit: Long = 50): List<SearchHit> = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.searchMessagesGlobal(query, limit) ?: emptyList() }
        catch (e: Exception) { AppLogger.e("Repository", "searchMessagesGlobal failed: ${e.message}"); emptyList() }
    }

    suspend fun openSavedMessages(): Long? = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.chatsGetOrCreateSaved() }
        catch (e: Exception) { AppLogger.e("Repository", "chatsGetOrCreateSaved failed: ${e.message}"); null }
    }

    suspend fun setChatPin(chatId: Long, pinned: Boolean): Boolean = withContext(Dispatchers.IO) {
        // Returns true whenever no exception is thrown, including when there is no active session
        // and the call is skipped, so true does not prove the pin changed.
        try { activeSession()?.api?.setChatPin(chatId, pinned); true }
        catch (e: Exception) { AppLogger.e("Repository", "setChatPin failed: ${e.message}"); false }
    }

    suspend fun setChatArchive(chatId: Long, archived: Boolean): Boolean = withContext(Dispatchers.IO) {
        // Same as setChatPin: a missing session still yields true; only an exception gives false.
        try { activeSession()?.api?.setChatArchive(chatId, archived); true }
        catch (e: Exception) { AppLogger.e("Repository", "setChatArchive failed: ${e.message}"); false }
    }

    suspend fun reorderPins(chatIds: List<Long>) = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.chatsReorderPins(chatIds) }
        catch (e: Exception) { AppLogger.e("Repository", "reorderPins failed: ${e.message}") }
    }

}
