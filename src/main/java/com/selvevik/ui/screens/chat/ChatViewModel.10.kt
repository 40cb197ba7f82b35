package com.selvevik.ui.screens.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.file.AttachmentSharer
import com.selvevik.data.file.MediaSaver
import com.selvevik.data.file.SaveResult
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.AppLogger
import com.selvevik.util.Strings
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import uniffi.messenger.MessageInfo

class ChatViewModel(
    val repository: MessengerRepository,
    private val mediaSaver: MediaSaver,
    private val attachmentSharer: AttachmentSharer,
    val chatId: Long,
) : ViewModel() {

    // UI state
    private val _showMediaGallery = MutableStateFlow(false)
    // UI state
    private val _chatMedia = MutableStateFlow<List<MessageInfo>>(emptyList())
    val chatMedia: StateFlow<List<MessageInfo>> = _chatMedia

    // Multi-selection
    private val _isMultiSelecting = MutableStateFlow(false)

    private val _selectedMessages = MutableStateFlow<Set<Long>>(emptySet())

    // One-shot feedback messages for download and share results.
    private val _downloadEvent = Channel<String>(Channel.BUFFERED)

    // One-shot event carrying the prepared share URIs.
    private val _shareEvent = Channel<ShareReady>(Channel.BUFFERED)

    // ── Media gallery ─────────────────────────────────────────────────────────
    fun toggleMediaGallery() {
        _showMediaGallery.value = !_showMediaGallery.value
        if (_showMediaGallery.value) {
            viewModelScope.launch {
                // Only the first 100 media items from offset 0 are loaded, and a null result
                // becomes an empty list. The list is refetched every time the gallery opens.
                _chatMedia.value = repository.getChatMedia(chatId, 100, 0) ?: emptyList()
            }
        }
    }

    // ── Multi-selection ───────────────────────────────────────────────────────
    fun toggleMultiSelect() {
        _isMultiSelecting.value = !_isMultiSelecting.value
        // Leaving selection mode clears the selection so stale ids don't carry into the next
        // session.
        if (!_isMultiSelecting.value) _selectedMessages.value = emptySet()
    }

    fun enterMultiSelectWith(messageId: Long) {
        // Selection is replaced, not added to, so entering this way always starts with exactly
        // this one message.
        _selectedMessages.value = setOf(messageId)
        _isMultiSelecting.value = true
    }

    fun exitMultiSelect() {
        _isMultiSelecting.value = false
        _selectedMessages.value = emptySet()
    }

    /**
     * Hand the message's attached file(s) to the share sheet. A message may
     * carry several files; each downloaded copy is written out by the
     * attachment sharer and all resulting URIs go out in one share event.
     * A failure on one file doesn't drop the others.
     */
    fun shareMessage(msg: MessageInfo) {
        viewModelScope.launch {
            val files = resolveFilesForDownload(msg)
            if (files.isEmpty()) {
                _downloadEvent.send(Strings.get(R.string.nothing_share_message)); return@launch
            }
            // Files whose download throws or returns null, or that the sharer can't write, are
            // dropped here so the rest can still be shared.
            val prepared = files.mapNotNull { (attId, fileName, mimeType) ->
                val bytes = try {
                    repository.fileDownload(attId)
                } catch (e: Exception) {
                    AppLogger.e("ChatVM", "fileDownload(share) failed for $attId: ${e.message}")
                    null
                } ?: return@mapNotNull null
                attachmentSharer.writeForShare(bytes, fileName)?.let { uri -> uri to mimeType }
            }
            // Only reached when files existed but none could be prepared, so the message says
            // preparing failed rather than that there was nothing to share.
            if (prepared.isEmpty()) {
                _downloadEvent.send(Strings.get(R.string.couldn_t_prepare_file)); return@launch
            }
            _shareEvent.send(ShareReady(prepared))
        }
    }

    fun downloadMessage(msg: MessageInfo) {
        viewModelScope.launch {
            val files = resolveFilesForDownload(msg)
            if (files.isEmpty()) {
                _downloadEvent.send(Strings.get(R.string.nothing_download_message)); return@launch
            }
            var failed = 0
            var collectionLabel: String? = null
            for ((attId, fileName, mimeType) in files) {
                val bytes = try {
                    repository.fileDownload(attId)
                } catch (e: Exception) {
                    AppLogger.e("ChatVM", "fileDownload failed for $attId: ${e.message}")
                    null
                }
                // A thrown download and a null result both count as one failure, and the loop
                // moves on to the next file.
                if (bytes == null) { failed++; continue }
                when (val r = mediaSaver.save(bytes, fileName, mimeType, msg.contentType)) {
                    is SaveResult.Ok -> collectionLabel = r.collection.label
                    is SaveResult.Failed -> failed++
                    else -> Unit
                }
            }
            // ok counts every file that wasn't a download failure or a Failed save, so a
            // SaveResult other than Ok or Failed still counts as saved.
            val ok = files.size - failed
            // All saved into a known collection gets the short form; otherwise report the count.
            val message = when {
                ok == 0 -> Strings.get(R.string.couldn_t_save)
                // The short form needs every file saved and at least one Ok result;
                // collectionLabel holds the last Ok's collection, so mixed collections report only
                // the last one.
                ok == files.size && collectionLabel != null ->
                    Strings.get(R.string.fmt_b061f7, collectionLabel)
                else -> Strings.get(
                    R.string.fmt_a86fc7,
                    ok,
                    files.size,
                    collectionLabel ?: Strings.get(R.string.downloads),
                )
            }
            _downloadEvent.send(message)
        }
    }
}
