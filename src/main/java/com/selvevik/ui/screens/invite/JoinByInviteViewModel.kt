package com.selvevik.ui.screens.invite

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class JoinByInviteViewModel @Inject constructor(
    private val repository: MessengerRepository,
    savedState: SavedStateHandle,
) : ViewModel() {

    private val _state = MutableStateFlow(JoinByInviteState())
    val state: StateFlow<JoinByInviteState> = _state

    private var started = false

    /** The route's invite token; an empty one joins nothing and reports an invalid link. */
    val token: String = savedState.get<String>("token").orEmpty()

    /**
     * Joins the chat behind the invite token. Repeat calls are ignored.
     */
    fun start(token: String) {
        // Guards against a second join when start runs again, for example after recomposition; the
        // flag lives with the ViewModel, so it only resets when the ViewModel is recreated.
        if (started) return
        started = true
        viewModelScope.launch {
            val chatId = repository.chatInviteJoin(token)
            // A null id from chatInviteJoin is shown as an invalid or revoked link; no title fetch
            // follows.
            if (chatId == null) {
                _state.value = JoinByInviteState(
                    isLoading = false,
                    error = Strings.get(R.string.invite_link_invalid_revoked),
                )
                return@launch
            }
            // Fetch the title of the joined chat.
            val list = repository.chatMembersList(chatId)
            // If the member list or its title is null, the generic group label is used, so a
            // successful join still reports a title.
            val title = list?.title ?: Strings.get(R.string.group)
            _state.value = JoinByInviteState(isLoading = false, joinedChatId = chatId, title = title)
        }
    }
}
