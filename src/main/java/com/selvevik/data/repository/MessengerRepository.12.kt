package com.selvevik.data.repository

import com.selvevik.util.AppLogger
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.messenger.BlockedUser
import uniffi.messenger.FileUploadResult

@Singleton
class MessengerRepository {

    /**
     * A missing session and a failed call both yield an empty list, so callers cannot tell an
     * error apart from having no blocked users.
     */
    suspend fun usersGetBlocked(): List<BlockedUser> = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.usersGetBlocked() ?: emptyList() }
        catch (e: Exception) {
            AppLogger.e("Repository", "usersGetBlocked failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * Returns null both when there is no active session and when the upload throws; the error is
     * only logged.
     */
    suspend fun fileUpload(fileName: String, mimeType: String, data: ByteArray): FileUploadResult? = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.fileUpload(fileName, mimeType, data) }
        catch (e: Exception) {
            AppLogger.e("Repository", "fileUpload failed: ${e.message}")
            null
        }
    }

    // ── Sending messages ──────────────────────────────────────────────────────

    suspend fun sendStickerMessage(chatId: Long, filePath: String, width: Int, height: Int, alt: String): Long? = withContext(Dispatchers.IO) {
        try {
            // A missing session or a null id from the API returns null early, so the chat is
            // refreshed only after a message id comes back.
            val msgId = activeSession()?.api?.sendStickerMessage(chatId, filePath, width, height, alt)
                ?: return@withContext null
            // If refreshAfterSend throws, the message has already been sent but the caller still
            // gets null from the catch below.
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendSticker failed: ${e.message}")
            null
        }
    }

    suspend fun sendGifMessage(chatId: Long, filePath: String, width: Int, height: Int, durationMs: Int, caption: String): Long? = withContext(Dispatchers.IO) {
        try {
            // The caption is converted with toFormattedText before sending, while the sticker alt
            // text is passed as a plain string.
            val msgId = activeSession()?.api?.sendGifMessage(
                chatId, filePath, width, height, durationMs, caption.toFormattedText()
            ) ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendGif failed: ${e.message}")
            null
        }
    }

    suspend fun sendContactMessage(chatId: Long, userId: Long, firstName: String, lastName: String, phone: String, username: String): Long? = withContext(Dispatchers.IO) {
        try {
            val msgId = activeSession()?.api?.sendContactMessage(chatId, userId, firstName, lastName, phone, username)
                ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendContact failed: ${e.message}")
            null
        }
    }

    suspend fun sendLocationMessage(chatId: Long, lat: Double, lng: Double, address: String, venueTitle: String, livePeriodSecs: Int?): Long? = withContext(Dispatchers.IO) {
        try {
            // A null livePeriodSecs is passed through unchanged to the API.
            val msgId = activeSession()?.api?.sendLocationMessage(chatId, lat, lng, address, venueTitle, livePeriodSecs)
                ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendLocation failed: ${e.message}")
            null
        }
    }

    suspend fun pollsVote(chatId: Long, msgId: Long, optionIds: List<Int>): Long? = withContext(Dispatchers.IO) {
        try {
            // The vote result is not checked before refreshing, so a missing session or a null
            // result still triggers refreshAfterSend; only a thrown exception skips it.
            val result = activeSession()?.api?.pollsVote(msgId, optionIds)
            // Refreshes the chat even when no session was available
            refreshAfterSend(chatId)
            result
        } catch (e: Exception) {
            AppLogger.e("Repository", "pollsVote failed: ${e.message}")
            null
        }
    }

}
