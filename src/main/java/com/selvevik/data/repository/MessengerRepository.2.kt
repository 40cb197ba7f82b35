package com.selvevik.data.repository

import com.selvevik.data.account.AccountManager
import com.selvevik.util.AppLogger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class MessengerRepository @Inject constructor(
    private val accountManager: AccountManager
) {
    suspend fun sendMessageWithSegments(chatId: Long, segments: List<uniffi.messenger.FormattedTextSegment>): Boolean =
        withContext(Dispatchers.IO) {
        // Without an active session nothing is added and false is returned.
        val session = activeSession() ?: return@withContext false
        // With no current user the placeholder's sender id is 0.
        val myId = accountManager.currentUserId.value ?: 0L
        // The negated time in milliseconds gives this send its own temporary id; two sends in the
        // same millisecond would share it.
        val pendingId = -System.currentTimeMillis()
        // Seconds since the epoch, unlike the millisecond-based temporary id.
        val now = System.currentTimeMillis() / 1000
        // Segments are joined with no separator, so the plain text equals their concatenation.
        val text = segments.joinToString("") { it.text }
        val formattedText = uniffi.messenger.FormattedText(segments, text)
        // Local placeholder shown while the message is being sent; it has a negative temporary id
        val placeholder = uniffi.messenger.MessageInfo(
            pendingId, chatId, myId, "Me", "text", text, formattedText,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            now, null, true, "sending", null, emptyList(), null, null, null
        )
        // Retry until compareAndSet wins, so an update another writer makes between the read and
        // the swap is never lost; the whole map is replaced rather than mutated.
        while (true) {
            val old = session.messages.value
            val msgs = old[chatId] ?: emptyList()
            if (session.messages.compareAndSet(old, old + (chatId to (msgs + placeholder)))) break
        }
        try {
            val realId = session.api.sendTextMessage(chatId, text, formattedText)
            while (true) {
                val old = session.messages.value
                val msgs = old[chatId] ?: emptyList()
                // The placeholder is dropped and the sent copy appended, so the message moves to
                // the end of the chat's list.
                val filtered = msgs.filterNot { it.id == pendingId }
                val newMsg = placeholder.copy(id = realId, sendingState = "sent")
                if (session.messages.compareAndSet(old, old + (chatId to (filtered + newMsg)))) break
            }
            true
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendMessageWithSegments failed: ${e.message}")
            // On failure the placeholder keeps its position and is only marked "failed"; if it is
            // already gone, the list is rewritten unchanged.
            while (true) {
                val old = session.messages.value
                val msgs = old[chatId] ?: emptyList()
                val updated = msgs.map {
                    if (it.id == pendingId) it.copy(sendingState = "failed") else it
                }
                if (session.messages.compareAndSet(old, old + (chatId to updated))) break
            }
            false
        }
    }

    private suspend fun refreshAfterSend(chatId: Long) {
        val session = activeSession() ?: return
        accountManager.loadMessages(session, chatId)
    }

    suspend fun sendImageMessage(
        chatId: Long,
        filePath: String,
        width: Int,
        height: Int,
        caption: String,
        hasSpoiler: Boolean = false,
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            // A missing api or a null result from the send both return null.
            val msgId =
                session.api?.sendImageMessage(chatId, filePath, width, height, caption.toFormattedText(), hasSpoiler)
                    ?: return@withContext null
            // Media sends add no placeholder; the chat is reloaded to pick up the new message, and
            // an exception from that reload also yields null.
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendImageMessage failed: ${e.message}")
            null
        }
    }

    suspend fun sendAlbumMessage(
        chatId: Long,
        filePaths: List<String>,
        caption: String,
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            val msgId = session.api?.sendAlbumMessage(chatId, filePaths, caption.toFormattedText())
                ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendAlbumMessage failed: ${e.message}")
            null
        }
    }

    suspend fun sendVideoMessage(
        chatId: Long,
        filePath: String,
        duration: Int,
        width: Int,
        height: Int,
        caption: String,
        supportsStreaming: Boolean,
        hasSpoiler: Boolean = false,
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            val msgId = session.api?.sendVideoMessage(
                chatId, filePath, duration, width, height, caption.toFormattedText(), supportsStreaming, hasSpoiler,
            ) ?: return@withContext null
            refreshAfterSend(chatId)
            msgId
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendVideoMessage failed: ${e.message}")
            null
        }
    }

}
