/*
 * Holds the sessions screen state in a StateFlow and changes it from repository calls, each
 * launched in the view model scope. Loading starts at construction, and each terminate call
 * reloads the list after it succeeds. The timeout setter only patches the stored value. On
 * failure, each call keeps the current state and records the exception message as the error.
 */
package com.selvevik.ui.screens.sessions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.repository.MessengerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ActiveSessionsViewModel @Inject constructor(
    private val repository: MessengerRepository
) : ViewModel() {

    private val _state = MutableStateFlow(SessionsUiState())
    val state: StateFlow<SessionsUiState> = _state

    init {
        loadSessions()
    }

    fun loadSessions() {
        viewModelScope.launch {
            // Keeps the shown sessions while loading and clears any earlier error.
            _state.value = _state.value.copy(loading = true, error = null)
            try {
                val result = repository.listSessions()
                // Builds a new state instead of copying the old one: find takes the first session
                // flagged current, and every unflagged session goes to otherSessions.
                _state.value = SessionsUiState(
                    loading = false,
                    currentSession = result.sessions.find { it.isCurrent },
                    otherSessions = result.sessions.filter { !it.isCurrent },
                    inactiveTimeoutSecs = result.inactiveTimeout
                )
            } catch (e: Exception) {
                _state.value = _state.value.copy(loading = false, error = e.message)
            }
        }
    }

    fun terminateSession(sessionId: String) {
        viewModelScope.launch {
            try {
                repository.terminateSession(sessionId)
                // loadSessions launches its own coroutine, so this one ends without waiting for
                // the refresh.
                loadSessions()
            } catch (e: Exception) {
                _state.value = _state.value.copy(error = e.message)
            }
        }
    }

    fun terminateAllOther() {
        viewModelScope.launch {
            try {
                repository.terminateAllOtherSessions()
                loadSessions()
            } catch (e: Exception) {
                _state.value = _state.value.copy(error = e.message)
            }
        }
    }

    fun setInactiveTimeout(secs: Long) {
        viewModelScope.launch {
            try {
                repository.setSessionTimeout(secs)
                // Changes the local value only after the repository call returns, and does not
                // reload the list.
                _state.value = _state.value.copy(inactiveTimeoutSecs = secs)
            } catch (e: Exception) {
                _state.value = _state.value.copy(error = e.message)
            }
        }
    }
}
