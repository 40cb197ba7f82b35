package com.selvevik.ui.screens.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.audio.ChatAudioPlayer
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.AppLogger
import com.selvevik.util.Strings
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import uniffi.messenger.ChatInfo
import uniffi.messenger.MessageInfo

class ChatViewModel(
    val repository: MessengerRepository,
    private val audioPlayer: ChatAudioPlayer,
    val chatId: Long,
    private val accountKey: String,
    private val appContext: Context
) : ViewModel() {

    // Per-account, per-chat local prefs (drafts, scroll position).
    private val chatLocalPrefs = ChatLocalPrefs.get(appContext)

    private val _firstUnreadMessageId = MutableStateFlow<Long?>(null)

    fun toggleAudio(fileId: String) {
        audioPlayer.toggle(fileId)
    }

    fun seekAudio(positionMs: Long) {
        audioPlayer.seekTo(positionMs)
    }

    fun stopAudio() {
        audioPlayer.stop()
    }

    /**
     * Clearing to null means the first-unread anchor is used once; later observers see no anchor
     * until it is set again.
     */
    fun consumeFirstUnreadAnchor() { _firstUnreadMessageId.value = null }

    suspend fun loadInitialDraft(): String? =
        chatLocalPrefs.getDraft(accountKey, chatId)

    fun saveDraft(text: String) {
        // Persist locally first, then push to the repository.
        viewModelScope.launch {
            chatLocalPrefs.setDraft(accountKey, chatId, text)
            // The repository call only runs after the local write returns, so if it throws, the
            // local draft is already saved.
            repository.setDraft(chatId, text)
        }
    }

    suspend fun loadInitialScrollMessageId(): Long? =
        chatLocalPrefs.getTopMessageId(accountKey, chatId)

    /**
     * A null id is passed through to the prefs unchanged rather than skipped.
     */
    fun saveTopMessageId(msgId: Long?) {
        viewModelScope.launch {
            chatLocalPrefs.setTopMessageId(accountKey, chatId, msgId)
        }
    }

    fun markChatReadUpTo(msgId: Long) {
        viewModelScope.launch { repository.markChatReadUpTo(chatId, msgId) }
    }

    fun pinMessage(msg: MessageInfo) {
        viewModelScope.launch {
            repository.pinMessage(chatId, msg.id)
        }
    }

    /**
     * A null msgId is forwarded as is to the repository.
     */
    fun unpinMessage(msgId: Long? = null) {
        viewModelScope.launch {
            repository.unpinMessage(chatId, msgId)
        }
    }

    suspend fun listPinnedMessages(): List<Long> =
        repository.listPinnedMessages(chatId)

    fun toggleMute(mute: Boolean) {
        viewModelScope.launch {
            // Passes this view model explicitly because the call sits inside the launch block,
            // where this would be the coroutine scope.
            toggleMuteChat(mute, this@ChatViewModel)
        }
    }

    private val _callErrorEvent = Channel<String>(Channel.BUFFERED)

    fun startCall(hasVideo: Boolean) {
        AppLogger.d("ChatVM", "startCall(hasVideo=$hasVideo) chatId=$chatId")
        viewModelScope.launch {
            try {
                repository.startCall(chatId, hasVideo)
            } catch (e: Exception) {
                AppLogger.e("ChatVM", "startCall failed", e)
                // BUFFERED lets trySend queue the message without suspending; if the buffer is
                // full the error text is dropped rather than blocking the catch block.
                _callErrorEvent.trySend(Strings.get(R.string.fmt_e3c4f1, e.message ?: e.javaClass.simpleName))
            }
        }
    }

    fun sendChatAction(action: String) {
        viewModelScope.launch {
            repository.sendChatAction(chatId, action)
        }
    }

    private val _allChats = MutableStateFlow<List<ChatInfo>>(emptyList())

    /// Loads the chat list on demand for forwarding; only when it is not loaded yet.
    fun loadChatsForForwarding() {
        viewModelScope.launch {
            // The emptiness check runs inside the coroutine, so two quick calls can both see an
            // empty list and fetch twice; a fetch that returns no chats leaves the list empty and
            // the next call fetches again.
            if (_allChats.value.isEmpty()) {
                _allChats.value = repository.getChatsFirst100()
            }
        }
    }

}
