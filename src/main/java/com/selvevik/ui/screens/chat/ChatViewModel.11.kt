package com.selvevik.ui.screens.chat

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.data.audio.AudioPlaybackState
import com.selvevik.data.repository.MessengerRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import uniffi.messenger.ChatInfo
import uniffi.messenger.ContactInfo
import uniffi.messenger.MessageInfo

class ChatViewModel : ViewModel() {
    val repository: MessengerRepository
    val quickReaction: StateFlow<String>
    val audioState: StateFlow<AudioPlaybackState>
    val chatId: Long
    val messages: StateFlow<List<MessageInfo>>
    val chat: StateFlow<ChatInfo?>
    val firstUnreadMessageId: StateFlow<Long>
    val pinnedMessageId: StateFlow<Long>
    val pinnedMessageIds: StateFlow<Set<Long>>
    val isConnected: StateFlow<Boolean>
    val currentUserId: StateFlow<Long>
    val editState: StateFlow<EditState>

    // Confirmation dialogs
    val showDeleteDialog: StateFlow<MessageInfo?>
    val showClearHistoryDialog: StateFlow<Boolean>
    val showDeleteChatDialog: StateFlow<Boolean>
    val showLeaveChatDialog: StateFlow<Boolean>

    val mutedUntil: StateFlow<Long>
    val isPrivateChat: StateFlow<Boolean>
    val callErrorEvent: Flow<String>
    val groupPresence: StateFlow<Pair<Long, Long>>
    val peerPresence: StateFlow<UserPresenceInfo?>
    // Chat actions keyed by user_id
    val chatActions: StateFlow<Map<Long, ChatActionState>>
    // Maps user_id → display name for the current chat's members
    val memberNames: StateFlow<Map<Long, String>>
    val peerAvatarUri: StateFlow<Uri?>
    val mentionSuggestions: StateFlow<List<ContactInfo>>
    val openCommentsEvent: SharedFlow<Pair<Long, String>>
    val replyState: StateFlow<MessageInfo?>
    val searchQuery: StateFlow<String>

    // All chats for forward picker
    private val _allChats: MutableStateFlow<List<ChatInfo>>
    val allChats: StateFlow<List<ChatInfo>>

    private val _forwardedEvent: Channel<String>
    val forwardedEvent: Flow<String>
    val isSearching: StateFlow<Boolean>
    val searchResults: StateFlow<List<MessageInfo>>
    val showMediaGallery: StateFlow<Boolean>
    val chatMedia: StateFlow<List<MessageInfo>>

    private val _isMultiSelecting: MutableStateFlow<Boolean>
    val isMultiSelecting: StateFlow<Boolean>
    private val _selectedMessages: MutableStateFlow<Set<Long>>
    val selectedMessages: StateFlow<Set<Long>>

    val downloadEvent: Flow<String>
    val shareEvent: Flow<ShareReady>

    // Resolves a message's media to (fileId, file name, MIME type) entries; album items get one entry each
    private fun resolveFilesForDownload(msg: MessageInfo): List<Triple<String, String, String>> {
        val fileMetadata = msg.fileMetadata
        if (fileMetadata != null) {
            // Checks run in a fixed order and the first non-null metadata wins, so a message
            // carrying several kinds yields only the earliest one's file. A message with no media
            // metadata yields an empty list.
            val name = fileMetadata.fileName.ifBlank { "file_${msg.id}" }
            val mimeType = fileMetadata.mimeType.ifBlank { "application/octet-stream" }
            return listOf(Triple(fileMetadata.fileId, name, mimeType))
        }
        val imageMetadata = msg.imageMetadata
        if (imageMetadata != null) {
            return listOf(Triple(imageMetadata.fileId, "image_${msg.id}.jpg", "image/jpeg"))
        }
        val albumMetadata = msg.albumMetadata
        if (albumMetadata != null) {
            // One entry per album item with a 1-based suffix, e.g. message 42 with three items
            // gives image_42_1.jpg, image_42_2.jpg and image_42_3.jpg.
            return albumMetadata.items.mapIndexed { index, item ->
                Triple(item.fileId, "image_${msg.id}_${index + 1}.jpg", "image/jpeg")
            }
        }
        val videoMetadata = msg.videoMetadata
        if (videoMetadata != null) {
            return listOf(Triple(videoMetadata.fileId, "video_${msg.id}.mp4", "video/mp4"))
        }
        val videoNoteMetadata = msg.videoNoteMetadata
        if (videoNoteMetadata != null) {
            return listOf(Triple(videoNoteMetadata.fileId, "video_${msg.id}.mp4", "video/mp4"))
        }
        val audioMetadata = msg.audioMetadata
        if (audioMetadata != null) {
            // Performer and title are joined with an em dash, skipping whichever is null:
            // performer "A" with title "B" gives "A — B.mp3", performer only gives "A.mp3", and
            // neither gives audio_<id>.mp3.
            val baseName = listOfNotNull(audioMetadata.performer, audioMetadata.title)
                .joinToString(" \u2014 ")
                .ifBlank { "audio_${msg.id}" }
            return listOf(Triple(audioMetadata.fileId, "$baseName.mp3", "audio/mpeg"))
        }
        val voiceMetadata = msg.voiceMetadata
        if (voiceMetadata != null) {
            return listOf(Triple(voiceMetadata.fileId, "voice_${msg.id}.m4a", "audio/mp4"))
        }
        return emptyList()
    }

    fun toggleMessageSelection(messageId: Long) {
        // Builds a new set rather than mutating in place, because StateFlow only emits when the
        // assigned value is unequal to the current one.
        val set = _selectedMessages.value.toMutableSet()
        if (set.contains(messageId)) set.remove(messageId) else set.add(messageId)
        _selectedMessages.value = set
        // Removing the last selected message also leaves multi-select mode.
        if (set.isEmpty()) _isMultiSelecting.value = false
    }
    fun clearSelection() {
        _selectedMessages.value = emptySet()
    }

    fun forwardSelectedMessages(targetChatId: Long) {
        // The title is resolved before launching. A chat missing from the forward picker list
        // gives an empty title in the event.
        val info = _allChats.value.find { it.id == targetChatId } 
        val title = info?.title ?: "" 
        viewModelScope.launch {
            // Forwards one message per repository call, in the set's iteration order, each awaited
            // before the next.
            for (selectedId in _selectedMessages.value) {
                repository.forwardMessage(chatId, selectedId, targetChatId)
            }
            _isMultiSelecting.value = false
            _selectedMessages.value = emptySet()
            // Sent only after every forward has finished and the selection has been reset.
            _forwardedEvent.send(title)
        }
    }
    fun deleteSelectedMessages(alsoForPeer: Boolean) {
        // Copies the ids before launching, so selection changes made while the delete runs do not
        // alter what is deleted.
        val idsToDelete = _selectedMessages.value.toList() 
        viewModelScope.launch {
            repository.deleteMessages(chatId, idsToDelete, alsoForPeer)
            // Selection is reset only after the repository call returns.
            _isMultiSelecting.value = false 
            _selectedMessages.value = emptySet()
        }
    }

    data class ShareReady(val items: List<Pair<Uri, String>>)

    override fun onCleared() {
        super.onCleared()
        /**
         * Clears the repository's active chat when this screen's ViewModel is destroyed.
         */
        repository.setActiveChatId(null)
    }
}
