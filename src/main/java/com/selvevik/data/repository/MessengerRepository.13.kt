package com.selvevik.data.repository

import com.selvevik.util.AppLogger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.messenger.StoryGroupInfo

/**
 * Every operation goes through the current active session and yields false, null or empty instead
 * of throwing.
 */
@Singleton
class MessengerRepository @Inject constructor() {

    // ── Tasks ────────────────────────────────────────────────────────────

    suspend fun tasksToggle(
        chatId: Long, msgId: Long, taskId: String, completed: Boolean,
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // With no active session the safe call skips the API, yet the method still refreshes
            // the chat and returns true, so true does not prove the toggle reached the server.
            activeSession()?.api?.tasksToggle(msgId, taskId, completed)
            // Reload messages to get the updated task state
            refreshAfterSend(chatId)
            true
        } catch (e: Exception) {
            AppLogger.e("Repository", "tasksToggle failed: ${e.message}"); false
        }
    }

    // ── Live Location ──────────────────────────────────────────────────

    suspend fun locationsUpdateLive(
        msgId: Long, lat: Double, lng: Double,
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // True only means no exception was thrown; a missing session also yields true because
            // the safe call does nothing.
            activeSession()?.api?.locationsUpdateLive(msgId, lat, lng)
            true
        } catch (e: Exception) { AppLogger.e("Repository", "locationsUpdateLive failed: ${e.message}"); false }
    }

    suspend fun locationsStopLive(msgId: Long): Boolean = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.locationsStopLive(msgId)
            true
        } catch (e: Exception) { AppLogger.e("Repository", "locationsStopLive failed: ${e.message}"); false }
    }

    // ── Stories ──────────────────────────────────────────────────────────

    suspend fun storiesPost(
        filePath: String, caption: String,
    ): Long? = withContext(Dispatchers.IO) {
        try {
            // Null covers both a failed post, which is logged, and no active session, which is
            // not, so callers cannot tell the two apart.
            activeSession()?.api?.storiesPost(filePath, caption)
        } catch (e: Exception) { AppLogger.e("Repository", "storiesPost failed: ${e.message}"); null }
    }

    suspend fun storiesListActive(): List<StoryGroupInfo> = withContext(Dispatchers.IO) {
        try {
            // No session and a failed call both give an empty list, which looks the same as having
            // no active stories.
            activeSession()?.api?.storiesListActive() ?: emptyList()
        } catch (e: Exception) {
            AppLogger.e("Repository", "storiesListActive failed: ${e.message}"); emptyList()
        }
    }

    /**
     * Errors here are only logged; the caller gets no result to retry on.
     */
    suspend fun storiesMarkViewed(storyId: Long) = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.storiesMarkViewed(storyId)
        } catch (e: Exception) { AppLogger.e("Repository", "storiesMarkViewed failed: ${e.message}") }
    }

    suspend fun storiesDelete(storyId: Long) = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.storiesDelete(storyId)
        } catch (e: Exception) { AppLogger.e("Repository", "storiesDelete failed: ${e.message}") }
    }

    suspend fun storiesReact(
        storyId: Long, emojiId: String, emojiType: String,
    ) = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.storiesReact(storyId, emojiId, emojiType)
        } catch (e: Exception) { AppLogger.e("Repository", "storiesReact failed: ${e.message}") }
    }

    suspend fun storiesReply(storyId: Long, text: String): Long? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.storiesReply(storyId, text)
        } catch (e: Exception) { AppLogger.e("Repository", "storiesReply failed: ${e.message}"); null }
    }

    // ── File Upload Progress ────────────────────────────────────────────

    /** Returns (uploaded, total), or null when no progress is available. */
    fun fileUploadProgress(filePath: String): Pair<Long, Long>? {
        val api = activeSession()?.api ?: return null
        // The progress call is synchronous and not moved to the IO dispatcher, so callers choose
        // the thread; a thrown exception is swallowed without logging.
        val arr = try {
            api.fileUploadProgress(filePath)
        } catch (_: Exception) { return null }
        // Only a two-element result is read as (uploaded, total); an array of any other length
        // gives null rather than a partial or misread pair.
        return if (arr.size == 2) Pair(arr[0], arr[1]) else null
    }

    // ── File Download ────────────────────────────────────────────────────

    /** Download a file by its file id. Returns the bytes or null. */
    suspend fun fileDownload(fileId: String): ByteArray? = withContext(Dispatchers.IO) {
        try {
            activeSession()?.api?.fileDownload(fileId)
        } catch (e: Exception) {
            AppLogger.e("Repository", "fileDownload failed: ${e.message}"); null
        }
    }

}
