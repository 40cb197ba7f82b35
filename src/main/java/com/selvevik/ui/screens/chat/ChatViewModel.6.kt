package com.selvevik.ui.screens.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.file.RecentGifsStore
import com.selvevik.data.repository.MessengerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every send and update in this class targets the chatId given at construction.
 */
class ChatViewModel(
    val repository: MessengerRepository,
    private val appContext: Context,
    val chatId: Long,
) : ViewModel() {
    /**
     * Null means no mention query is active; the value is replaced whole on each call to
     * setMentionQuery.
     */
    private val _mentionQuery = MutableStateFlow<String?>(null)

    /** Send a sticker file. */
    fun sendStickerMessage(filePath: String, width: Int, height: Int, alt: String?) {
        // Work runs in viewModelScope, so a send still in flight is cancelled when the ViewModel
        // is cleared.
        viewModelScope.launch {
            // Keep the "upload_photo" chat action alive while the send runs.
            withChatAction("upload_photo") {
                repository.sendStickerMessage(chatId, filePath, width, height, alt)
            }
        }
    }

    /** Send a GIF file. */
    fun sendGifMessage(
        filePath: String, width: Int, height: Int, durationMs: Int, caption: String?,
    ) {
        viewModelScope.launch {
            // Promote the GIF in the local recents, then send it.
            val file = withContext(Dispatchers.IO) {
                recentsPath(filePath)
            }
            // recentsPath may yield null, and then the recents list is left as is while the GIF is
            // still sent.
            if (file != null) {
                // A file with no extension is recorded as "gif", so the recents entry always
                // carries an extension.
                val ext = file.extension.ifBlank { "gif" }
                RecentGifsStore.touch(appContext, file.nameWithoutExtension, ext)
            }
            // Keep the "upload_video" chat action alive while the send runs.
            withChatAction("upload_video") {
                repository.sendGifMessage(
                    chatId, filePath, width, height, durationMs, caption,
                )
            }
        }
    }

    /** Send a contact share. */
    fun sendContactMessage(
        userId: Long,
        firstName: String,
        lastName: String?,
        phone: String,
        username: String?,
    ) {
        viewModelScope.launch {
            repository.sendContactMessage(
                chatId, userId, firstName, lastName, phone, username,
            )
        }
    }

    /** Send a location pin (one-shot) or live-location share. */
    fun sendLocationMessage(
        lat: Double,
        lng: Double,
        address: String?,
        venueTitle: String?,
        livePeriodSecs: Int?,
    ) {
        viewModelScope.launch {
            repository.sendLocationMessage(chatId, lat, lng, address, venueTitle, livePeriodSecs)
        }
    }

    /** Cast a vote on a poll card. */
    fun pollsVote(msgId: Long, optionIds: List<Int>) {
        // Votes are passed as a list of option ids, so several options can be sent in one call.
        viewModelScope.launch {
            repository.pollsVote(chatId, msgId, optionIds)
        }
    }

    /** Toggle a task checkbox. */
    fun toggleTask(msgId: Long, taskId: String, completed: Boolean) {
        viewModelScope.launch {
            repository.tasksToggle(chatId, msgId, taskId, completed)
        }
    }

    /// Mention autocomplete: sets the current `@` query.
    fun setMentionQuery(q: String?) {
        _mentionQuery.value = q
    }
}
