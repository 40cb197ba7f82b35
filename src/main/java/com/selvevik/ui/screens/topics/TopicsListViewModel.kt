/*
 * Holds the topic list of one forum chat as a StateFlow and changes it through repository calls
 * launched in viewModelScope. load fetches up to 100 threads, drops blank titles, maps them to
 * list items and sorts them newest first. Create, rename and delete then patch that same list in
 * place, only when the repository reports success, rather than fetching it again. Every write goes
 * through _uiState.update, so each change is built from the latest state.
 */
package com.selvevik.ui.screens.topics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.AppLogger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TopicsListViewModel @Inject constructor(
    private val repository: MessengerRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(TopicsUiState())
    val uiState: StateFlow<TopicsUiState> = _uiState.asStateFlow()

    /**
     * Remembered so that a repeated load for the same chat can be skipped once topics are shown.
     */
    private var currentChatId: Long? = null

    fun load(chatId: Long) {
        // Skip only if same id and already loaded.
        if (currentChatId == chatId && _uiState.value.topics.isNotEmpty()) return
        // An empty result leaves topics empty, so the next load for this chat fetches again.
        currentChatId = chatId
        _uiState.update { it.copy(loading = true) }
        viewModelScope.launch {
            try {
                // A null result is treated as no topics, which yields an empty list rather than an
                // error.
                val list = repository.getThreadsList(chatId, limit = 100) ?: emptyList()
                val items = list
                    .filter { !it.title.isBlank() }
                    .map {
                        // Missing counts and timestamps become 0, so such topics sort to the
                        // bottom.
                        TopicListItem(
                            id = it.id,
                            title = it.title,
                            commentsCount = it.commentsCount ?: 0L,
                            updatedAt = it.lastMessageTs ?: 0L,
                        )
                    }
                    // Newest first — most recently-active topic at the top.
                    .sortedByDescending { it.updatedAt }
                // Replaces the whole list, so items added by createTopic in the meantime are not
                // kept.
                _uiState.update { it.copy(loading = false, topics = items) }
            } catch (e: Exception) {
                AppLogger.e("Topics", "load failed: ${e.message}")
                // On failure the previous topics stay visible; only the loading flag is cleared.
                _uiState.update { it.copy(loading = false) }
            }
        }
    }

    /**
     * Create a new forum topic and prepend it to the list on success.
     * Calls [onDone] with the new topic's id, or null on failure.
     */
    fun createTopic(chatId: Long, title: String, onDone: (Long?) -> Unit) {
        viewModelScope.launch {
            val newId = repository.createForumTopic(chatId, title)
            if (newId != null) {
                // The new item gets the current time in epoch seconds and goes first, whatever its
                // timestamp.
                _uiState.update { state ->
                    state.copy(
                        topics = listOf(
                            TopicListItem(
                                id = newId,
                                title = title,
                                commentsCount = 0,
                                updatedAt = System.currentTimeMillis() / 1000L,
                            )
                        ) + state.topics,
                    )
                }
            }
            // Called for both outcomes, after the list has already been updated on success.
            onDone(newId)
        }
    }

    /** Rename a topic; the list is updated only when the server call succeeds. */
    fun renameTopic(topicChatId: Long, newTitle: String) {
        val trimmed = newTitle.trim()
        // Blank titles are rejected before any repository call, matching the blank filter in load.
        if (trimmed.isEmpty()) return
        viewModelScope.launch {
            val ok = repository.updateChat(topicChatId, title = trimmed, description = null)
            if (ok) {
                _uiState.update { state ->
                    state.copy(
                        topics = state.topics.map {
                            // The topic's list id is the same id passed to updateChat.
                            if (it.id == topicChatId) it.copy(title = trimmed) else it
                        }
                    )
                }
            }
        }
    }

    /** Delete a topic; the list is updated only when the server call succeeds. */
    fun deleteTopic(topicChatId: Long) {
        viewModelScope.launch {
            val ok = repository.deleteChat(topicChatId)
            if (ok) {
                // If the id is already gone, the filter leaves the list unchanged.
                _uiState.update { state ->
                    state.copy(topics = state.topics.filter { it.id != topicChatId })
                }
            }
        }
    }
}
