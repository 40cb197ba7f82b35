/*
 * Loads a chat's media messages into a StateFlow of MediaGalleryState and decodes tile thumbnails
 * on demand. The init block calls reload, which fetches up to 500 media messages on the IO
 * dispatcher, converts and reverses them, and clears the loading flag. loadThumb adds decoded
 * bitmaps to the same state's thumbs map.
 */
package com.selvevik.ui.screens.chat

import android.graphics.BitmapFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.repository.MessengerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gallery of the media messages in a chat, shown as a newest-first list.
 */
@HiltViewModel
class MediaGalleryViewModel @Inject constructor(
    private val repository: MessengerRepository,
    savedState: SavedStateHandle,
) : ViewModel() {

    /**
     * Without a "chatId" argument this is 0, which is still passed to the repository.
     */
    val chatId: Long = savedState.get<Long>("chatId") ?: 0L

    private val _state = MutableStateFlow(MediaGalleryState(isLoading = true))
    val state: StateFlow<MediaGalleryState> = _state.asStateFlow()

    init {
        reload()
    }

    /** (Re)load the gallery — items are shown in reverse order, newest-first. */
    fun reload() {
        viewModelScope.launch {
            val messages = withContext(Dispatchers.IO) {
                // A null result becomes an empty list, so loading still ends with no items.
                repository.getChatMedia(chatId, limit = 500, offset = 0) ?: emptyList()
            }
            // asReversed gives a reversed view, so [a, b, c] displays as [c, b, a].
            val items = buildViewerMediaItems(messages).asReversed()
            _state.update { it.copy(isLoading = false, items = items) }
        }
    }

    /** Download + decode a tile thumbnail, unless it is already cached. */
    fun loadThumb(item: ViewerMediaItem) {
        // Only a cached bitmap stops a download, so two calls made before the first finishes both
        // download.
        if (_state.value.thumbs.containsKey(item.fileId)) return
        viewModelScope.launch {
            val bytes = withContext(Dispatchers.IO) {
                // Items without a thumbnail id download the full file, still cached under fileId.
                repository.fileDownload(item.thumbnailId ?: item.fileId)
            }
            if (bytes != null && bytes.isNotEmpty()) {
                val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                // Failed downloads or undecodable bytes leave thumbs unchanged, so a later call
                // retries.
                if (bmp != null) _state.update { it.copy(thumbs = it.thumbs + (item.fileId to bmp)) }
            }
        }
    }
}
