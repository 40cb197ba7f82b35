package com.selvevik.data.repository

import android.content.Context
import com.selvevik.data.account.AccountManager
import com.selvevik.data.file.VideoNotePosterCache
import com.selvevik.util.AppLogger
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import uniffi.messenger.MessageInfo
import uniffi.messenger.VideoNoteMetadata

@Singleton
class MessengerRepository @Inject constructor(
    private val accountManager: AccountManager,
    @ApplicationContext private val appContext: Context
) {
    suspend fun sendVideoNoteMessage(chatId: Long, filePath: String, duration: Int, length: Int): Long? = withContext(Dispatchers.IO) {
        val session = activeSession() ?: return@withContext null
        // With no current user, 0 is used as the sender id of the placeholder.
        val me = accountManager.currentUserId.value ?: 0L
        // The local id is the negated current time in milliseconds, so it sits below zero and
        // stays apart from server-assigned ids; it is later used to find and drop or mark this
        // placeholder.
        val localId = -System.currentTimeMillis()
        val nowSec = System.currentTimeMillis() / 1000
        // Capture the poster frame up front; a failure here does not stop the send.
        runCatching { VideoNotePosterCache.capture(filePath) }

        val pending = MessageInfo(
            localId, chatId, me, "Me", "video_note", null, null, null, null, null, null,
            VideoNoteMetadata("local:$filePath", duration, null, length),
            null, null, null, null, null, null, null, null, null,
            nowSec, null, true, "uploading", null, emptyList(), null, null, null
        )
        // The pending message is appended before the upload so the chat shows it at once with
        // status "uploading"; a chat with no list yet starts from an empty one.
        session.messages.update { map -> map + (chatId to ((map[chatId] ?: emptyList<MessageInfo>()) + pending)) }

        try {
            val mid = session.api.sendVideoNoteMessage(chatId, filePath, duration, length)
            refreshAfterSend(chatId)
            // The server message is looked up by the returned id only after the refresh, since the
            // persisted file id comes from the refreshed list; if it is not there, no alias is
            // stored.
            val persistedFileId = session.messages.value[chatId]?.firstOrNull { it.id == mid }?.videoNoteMetadata?.fileId
            if (persistedFileId != null) {
                VideoNotePosterCache.aliasAndPersist(appContext, filePath, persistedFileId)
            }
            // The placeholder is removed only after the alias step, so the poster frame is still
            // held under the local path when it is linked to the persisted file id.
            session.messages.update { map ->
                map + (chatId to ((map[chatId] ?: emptyList<MessageInfo>()).filter { it.id != localId }))
            }
            // The cached frame for the local path is dropped last, once the persisted file id, if
            // found, holds it.
            VideoNotePosterCache.forget(filePath)
            mid
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendVideoNoteMessage failed: ${e.message}")
            // On failure the placeholder stays in the list with status "failed" instead of being
            // removed, and null is returned.
            session.messages.update { map ->
                val existing = map[chatId] ?: emptyList<MessageInfo>()
                map + (chatId to existing.map { if (it.id == localId) it.copy(status = "failed") else it })
            }
            null
        }
    }

    suspend fun sendAudioMessage(
        chatId: Long,
        filePath: String,
        duration: Int,
        title: String,
        performer: String,
        caption: String
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            val api = session.api ?: return@withContext null
            val id = api.sendAudioMessage(
                chatId,
                filePath,
                duration,
                title,
                performer,
                caption.toFormattedText()
            )
            refreshAfterSend(chatId)
            id
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendAudioMessage failed: ${e.message}")
            null
        }
    }

    suspend fun sendVoiceMessage(
        chatId: Long,
        filePath: String,
        duration: Int,
        waveform: ByteArray
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            val api = session.api ?: return@withContext null
            val id = api.sendVoiceMessage(chatId, filePath, duration, waveform.toList())
            refreshAfterSend(chatId)
            id
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendVoiceMessage failed: ${e.message}")
            null
        }
    }

    suspend fun sendPollMessage(
        chatId: Long,
        question: String,
        options: List<String>,
        pollType: String,
        allowsMultipleAnswers: Boolean,
        correctOption: Int?,
        explanation: String,
        isPublic: Boolean = false
    ): Long? = withContext(Dispatchers.IO) {
        try {
            val session = activeSession() ?: return@withContext null
            val api = session.api ?: return@withContext null
            // Unlike the other sends, no refresh follows a poll send.
            api.sendPollMessage(
                chatId,
                question,
                options,
                pollType,
                allowsMultipleAnswers,
                correctOption,
                explanation,
                isPublic
            )
        } catch (e: Exception) {
            AppLogger.e("Repository", "sendPollMessage failed: ${e.message}")
            null
        }
    }
}
