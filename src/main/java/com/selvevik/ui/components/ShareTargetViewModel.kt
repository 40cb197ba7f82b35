package com.selvevik.ui.components

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.MainActivity
import com.selvevik.data.repository.MessengerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import uniffi.messenger.ChatInfo

@HiltViewModel
class ShareTargetViewModel @Inject constructor(
    private val repository: MessengerRepository,
) : ViewModel() {

    // Chat list for the picker, kept active for 5s after the last subscriber leaves.
    val chats: StateFlow<List<ChatInfo>> = repository.chats
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Send [share] (text and/or attachments) into [chatId], then invoke [onDone].
     * Attachment bytes are first copied into the app cache and sent from there.
     */
    fun shareTo(context: Context, share: MainActivity.PendingShare, chatId: Long, onDone: () -> Unit) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Null or whitespace-only text sends nothing. Text is sent before any attachment.
                share.text?.takeIf { it.isNotBlank() }?.let { repository.sendMessage(chatId, it) }
                for (uri in share.uris) {
                    // A Uri that can't be cached is skipped, so the text and other attachments
                    // still go out.
                    val (path, mime) = cacheUri(context, uri) ?: continue
                    when {
                        // Dispatch uses the same mime prefixes that cacheUri used to pick the
                        // extension.
                        mime.startsWith("image/") -> repository.sendImageMessage(chatId, path, 0, 0, "")
                        mime.startsWith("video/") -> repository.sendVideoMessage(chatId, path, 0, 0, 0, "", true)
                        mime.startsWith("audio/") -> repository.sendAudioMessage(chatId, path, 0, "", "", "")
                        else -> repository.sendFileMessage(chatId, path, "")
                    }
                }
            }
            // Runs back on viewModelScope's main dispatcher only after every send has returned,
            // even when some Uris were skipped.
            onDone()
        }
    }

    // Copies the content Uri into cacheDir and returns (absolutePath, mimeType), or
    // null if the stream can't be opened or copying fails.
    private fun cacheUri(context: Context, uri: Uri): Pair<String, String>? {
        return try {
            // A missing type falls back to octet-stream, which lands in the generic file branch
            // and a ".bin" name.
            val mime = context.contentResolver.getType(uri) ?: "application/octet-stream"
            val ext = when {
                mime.startsWith("image/") -> "jpg"
                mime.startsWith("video/") -> "mp4"
                mime.startsWith("audio/") -> "mp3"
                else -> "bin"
            }
            // The extension comes only from the top-level type, so "image/png" is still saved as
            // ".jpg" and "text/plain" as ".bin".
            val out = File(context.cacheDir, "share_${System.currentTimeMillis()}.$ext")
            // A null stream returns null, the same as a thrown failure.
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { stream -> FileOutputStream(out).use { stream.copyTo(it) } }
            out.absolutePath to mime
        } catch (e: Exception) {
            null
        }
    }
}
