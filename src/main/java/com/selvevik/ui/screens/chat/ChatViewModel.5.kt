package com.selvevik.ui.screens.chat

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.repository.MessengerRepository
import kotlinx.coroutines.launch

// Message-sending functions: video note, audio, voice and file messages. Each one
// runs a chat-action heartbeat while the upload runs, then ends that action.
class ChatViewModel(
    val repository: MessengerRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * A missing "chatId" argument falls back to 0, so every send below would target chat 0 rather
     * than fail.
     */
    val chatId: Long = savedStateHandle["chatId"] ?: 0L

    /**
     * The call returns at once; the upload runs in a coroutine and its outcome is not reported
     * back to the caller.
     */
    fun sendVideoNoteMessage(filePath: String, duration: Int, length: Int) {
        viewModelScope.launch {
            withChatAction("upload_video_note") {
                repository.sendVideoNoteMessage(chatId, filePath, duration, length)
            }
        }
    }

    fun sendAudioMessage(filePath: String, duration: Int, title: String?, performer: String?, caption: String?) {
        viewModelScope.launch {
            // Audio files report the "upload_document" action, the same one used for plain files.
            withChatAction("upload_document") {
                repository.sendAudioMessage(chatId, filePath, duration, title, performer, caption)
            }
        }
    }

    fun sendVoiceMessage(filePath: String, duration: Int, waveform: ByteArray) {
        viewModelScope.launch {
            // Each send is launched in viewModelScope, so clearing the view model cancels the
            // upload and its action heartbeat with it.
            withChatAction("upload_voice") {
                repository.sendVoiceMessage(chatId, filePath, duration, waveform)
            }
        }
    }

    fun sendFileMessage(filePath: String, caption: String?) {
        viewModelScope.launch {
            withChatAction("upload_document") {
                repository.sendFileMessage(chatId, filePath, caption)
            }
        }
    }

}
