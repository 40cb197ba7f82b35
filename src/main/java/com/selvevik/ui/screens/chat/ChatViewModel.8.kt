package com.selvevik.ui.screens.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.Strings
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import uniffi.messenger.ChatInfo
import uniffi.messenger.MessageInfo

/**
 * Message actions in a chat: threads, comments, editing, send retries, deletion and the
 * clear-history dialog.
 */
class ChatViewModel(
    val repository: MessengerRepository,
    private val chatLocalPrefs: ChatLocalPrefs,
    val chatId: Long,
    private val accountKey: String,
) : ViewModel() {
    private val _editState = MutableStateFlow<EditState?>(null)
    private val _showDeleteDialog = MutableStateFlow<MessageInfo?>(null)
    private val _showClearHistoryDialog = MutableStateFlow(false)
    private val _openCommentsEvent = MutableSharedFlow<Pair<Long, String>>()

    /** Creates a thread off the message [messageId], titled [title]. */
    fun createThread(messageId: Long, title: String) {
        viewModelScope.launch {
            repository.createThread(chatId, messageId, title)
        }
    }

    /** «Comments» on a channel post: attaches a comment thread under the post and signals the UI to
     *  open it. */
    fun openComments(message: MessageInfo) {
        viewModelScope.launch {
            // A null thread id ends the coroutine silently, so no open event is emitted and the UI
            // stays where it is.
            val threadId = repository.createThread(chatId, message.id, Strings.get(R.string.comments_3))
                ?: return@launch
            val label = (message.textContent?.takeIf { it.isNotBlank() } ?: Strings.get(R.string.comments_3))
                .let { if (it.length > 40) it.take(37) + "…" else it }
            _openCommentsEvent.emit(threadId to label)
        }
    }

    // Threads

    @Throws(InterruptedException::class)
    fun getThreadsList(limit: Long = 50L, offset: Long = 0L): List<ChatInfo> =
        runBlocking { repository.getThreadsList(chatId, limit, offset) }

    fun getThreadHistory(threadChatId: Long, limit: Long = 50L, offset: Long = 0L): List<MessageInfo> =
        runBlocking { repository.getThreadHistory(threadChatId, limit, offset) }

    fun startEditing(message: MessageInfo) { _editState.value = EditState(message) }
    fun cancelEditing() { _editState.value = null }

    fun confirmEdit(newContent: String) {
        val editing = _editState.value ?: return
        // A blank edit keeps the editor open and sends nothing; non-blank content is trimmed
        // before sending.
        if (newContent.isBlank()) return
        // The edit state is cleared before the launch, so the editor closes immediately and a
        // second confirm returns early instead of sending the edit twice.
        _editState.value = null
        viewModelScope.launch { repository.editMessage(chatId, editing.message.id, newContent.trim()) }
    }

    /** Re-sends the pending messages. */
    fun retrySend() {
        viewModelScope.launch { repository.flushPending() }
    }

    /** Cancels a pending message by hiding it locally. */
    fun cancelSend(message: MessageInfo) {
        viewModelScope.launch {
            chatLocalPrefs.hideMessage(accountKey, chatId, message.id)
        }
    }

    fun requestDelete(message: MessageInfo) { _showDeleteDialog.value = message }
    fun cancelDelete() { _showDeleteDialog.value = null }

    fun confirmDelete(alsoForPeer: Boolean) {
        val target = _showDeleteDialog.value ?: return
        // The dialog is dismissed before the launch, so repeated confirms find no target and
        // cannot delete the same message twice.
        _showDeleteDialog.value = null
        viewModelScope.launch {
            // The message is always hidden locally via ChatLocalPrefs; with alsoForPeer it is
            // also deleted through the repository.
            chatLocalPrefs.hideMessage(accountKey, chatId, target.id)
            // The local hide runs first, so the message disappears here even if the repository
            // delete fails.
            if (alsoForPeer) repository.deleteMessage(chatId, target.id)
        }
    }

    fun requestClearHistory() { _showClearHistoryDialog.value = true }
    fun dismissClearHistory() { _showClearHistoryDialog.value = false }

}
