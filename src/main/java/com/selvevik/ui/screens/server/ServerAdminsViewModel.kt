package com.selvevik.ui.screens.server

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The server's admins; the owner adds and removes them.
 */
@HiltViewModel
class ServerAdminsViewModel @Inject constructor(
    private val repository: MessengerRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ServerAdminsState())
    val state: StateFlow<ServerAdminsState> = _state

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            try {
                val admins = repository.adminListAdmins()
                _state.update { it.copy(loading = false, admins = admins, currentUserId = repository.currentUserId.value) }
            } catch (e: Exception) {
                _state.update { it.copy(loading = false, error = e.message ?: Strings.get(R.string.error)) }
            }
        }
    }

    fun addAdmin(userId: Long) = change(userId) { repository.adminAddAdmin(userId) }

    fun removeAdmin(userId: Long) = change(userId) { repository.adminRemoveAdmin(userId) }

    /** Runs one change for [userId], then reloads the list; a failure shows its message. */
    private fun change(userId: Long, call: suspend () -> Unit) {
        viewModelScope.launch {
            _state.update { it.copy(busyUserId = userId, error = null) }
            try {
                call()
                _state.update { it.copy(admins = repository.adminListAdmins()) }
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message ?: Strings.get(R.string.error)) }
            } finally {
                _state.update { it.copy(busyUserId = null) }
            }
        }
    }
}
