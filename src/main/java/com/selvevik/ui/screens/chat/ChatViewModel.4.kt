package com.selvevik.ui.screens.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.repository.MessengerRepository
import kotlinx.coroutines.launch
import uniffi.messenger.FormattedTextSegment

/**
 * Every send targets the chatId fixed at construction, so one instance serves exactly one chat.
 */
class ChatViewModel(
    val repository: MessengerRepository,
    val chatId: Long
) : ViewModel() {

    fun sendMessage(content: String) {
        // The launch returns at once and reports no result to the caller; the coroutine is
        // cancelled if the ViewModel is cleared before the send finishes.
        viewModelScope.launch {
            repository.sendMessage(chatId, content)
        }
    }

    fun sendMessageWithSegments(segments: List<FormattedTextSegment>) {
        viewModelScope.launch {
            repository.sendMessageWithSegments(chatId, segments)
        }
    }

    // The chat action is broadcast while the upload runs and cleared afterwards.
    fun sendImageMessage(filePath: String, width: Int, height: Int, caption: String?, hasSpoiler: Boolean = false) {
        viewModelScope.launch {
            withChatAction("upload_photo") {
                repository.sendImageMessage(chatId, filePath, width, height, caption, hasSpoiler)
            }
        }
    }

    fun sendAlbumMessage(filePaths: List<String>, caption: String?) {
        viewModelScope.launch {
            // An album is announced with the same "upload_photo" action as a single image.
            withChatAction("upload_photo") {
                repository.sendAlbumMessage(chatId, filePaths, caption)
            }
        }
    }

    fun sendVideoMessage(filePath: String, duration: Int, width: Int, height: Int,
                         caption: String?, supportsStreaming: Boolean,
                         hasSpoiler: Boolean = false) {
        viewModelScope.launch {
            // Video uploads announce "upload_video" rather than the photo action.
            withChatAction("upload_video") {
                repository.sendVideoMessage(chatId, filePath, duration, width, height, caption, supportsStreaming, hasSpoiler)
            }
        }
    }

}
