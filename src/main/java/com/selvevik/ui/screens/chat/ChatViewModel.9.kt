package com.selvevik.ui.screens.chat

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.repository.MessengerRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import uniffi.messenger.ChatInfo
import uniffi.messenger.MessageInfo

class ChatViewModel(
    savedStateHandle: SavedStateHandle,
    val repository: MessengerRepository
) : ViewModel() {

    /**
     * Falls back to 0 when the saved state has no "chatId", so every repository call below then
     * targets chat 0.
     */
    val chatId: Long = savedStateHandle["chatId"] ?: 0L

    // ── dialog state ─────────────────────────────────────────────────────────

    private val _showClearHistoryDialog = MutableStateFlow(false)
    private val _showDeleteChatDialog = MutableStateFlow(false)
    private val _showLeaveChatDialog = MutableStateFlow(false)

    // ── reply state ──────────────────────────────────────────────────────────

    private val _replyState = MutableStateFlow<MessageInfo?>(null)

    // ── search state ─────────────────────────────────────────────────────────

    private val _searchQuery = MutableStateFlow("")
    private val _allChats = MutableStateFlow<List<ChatInfo>>(emptyList())

    // ── forward event ────────────────────────────────────────────────────────

    private val _forwardedEvent = Channel<String>(Channel.BUFFERED)

    // ── message actions ───────────────────────────────────────────────────────

    fun confirmClearHistory(onDone: () -> Unit) {
        // The dialog closes at once, before the repository call finishes; onDone runs only after
        // it completes without throwing.
        _showClearHistoryDialog.value = false
        viewModelScope.launch {
            repository.clearChatHistory(chatId)
            onDone()
        }
    }

    fun requestDeleteChat() { _showDeleteChatDialog.value = true }
    fun dismissDeleteChat() { _showDeleteChatDialog.value = false }
    fun confirmDeleteChat(onDone: () -> Unit = {}) {
        _showDeleteChatDialog.value = false
        viewModelScope.launch {
            repository.deleteChat(chatId)
            onDone()
        }
    }

    fun requestLeaveChat() { _showLeaveChatDialog.value = true }
    fun dismissLeaveChat() { _showLeaveChatDialog.value = false }
    fun confirmLeaveChat(onDone: () -> Unit = {}) {
        _showLeaveChatDialog.value = false
        viewModelScope.launch {
            repository.leaveChat(chatId)
            onDone()
        }
    }

    // ── Reply ─────────────────────────────────────────────────────────────────

    fun replyToMessage(message: MessageInfo) { _replyState.value = message }
    fun cancelReply() { _replyState.value = null }

    fun forwardMessage(message: MessageInfo, targetChatId: Long) {
        // Title is resolved before launching, from whatever _allChats holds now; an unknown target
        // yields an empty title rather than failing.
        val targetTitle = _allChats.value.find { it.id == targetChatId }?.title ?: ""
        viewModelScope.launch {
            repository.forwardMessage(chatId, message.id, targetChatId)
            // Sent only after forwardMessage returns, so a thrown failure emits no event; the
            // buffered channel keeps events until collected.
            _forwardedEvent.send(targetTitle)
        }
    }

    fun sendReplyMessage(content: String, replyTo: MessageInfo) {
        viewModelScope.launch {
            repository.sendReplyMessage(chatId, content, replyTo.id)
        }
    }

    // ── Search ───────────────────────────────────────────────────────────────

    fun setSearchQuery(query: String) { _searchQuery.value = query }

    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }

    // Blocks the calling thread until the repository returns the results.
    fun searchInChat(query: String): List<MessageInfo> {
        // runBlocking suspends nothing: the caller's thread waits for the whole search, so calling
        // this from the main thread stalls the UI until the repository returns.
        return kotlinx.coroutines.runBlocking {
            repository.searchMessages(chatId, query)
        }
    }

    // Blocks the calling thread until the repository returns the media page.
    fun getChatMedia(limit: Long = 100, offset: Long = 0): List<MessageInfo> {
        // Default page is the first 100 media messages; offset counts messages skipped, e.g.
        // offset 100 gives the second page.
        return kotlinx.coroutines.runBlocking {
            repository.getChatMedia(chatId, limit, offset)
        }
    }

    // ── search ───────────────────────────────────────────────────────────────

    private val _isSearching = MutableStateFlow(false)
    private val _searchResults = MutableStateFlow<List<MessageInfo>>(emptyList())

    /**
     * Closing search also drops old results, so reopening starts with an empty list.
     */
    fun toggleSearch() {
        _isSearching.value = !_isSearching.value
        if (!_isSearching.value) {
            _searchResults.value = emptyList()
        }
    }

    /**
     * A blank or whitespace-only query clears results without a repository call; results of an
     * earlier launch can still arrive later and overwrite the cleared list.
     */
    fun performSearch(query: String) {
        if (query.isBlank()) {
            _searchResults.value = emptyList()
            return
        }
        viewModelScope.launch {
            val results = repository.searchMessages(chatId, query)
            _searchResults.value = results
        }
    }

}
