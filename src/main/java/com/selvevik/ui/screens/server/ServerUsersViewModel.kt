/*
 * Backs an admin screen that lists server users, bans or unbans them, and deletes them through the
 * repository. Each action writes a new copy of one ServerUsersState into a StateFlow that the UI
 * observes. Ban and delete mark the user as busy, call the repository, then reload the list.
 * Failures store the exception message, or a fallback string, in error.
 */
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
import kotlinx.coroutines.launch
import uniffi.messenger.AdminUserInfo

/**
 * Server member list with ban toggle and delete.
 */
@HiltViewModel
class ServerUsersViewModel @Inject constructor(
    private val repository: MessengerRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ServerUsersState())
    val state: StateFlow<ServerUsersState> = _state

    init {
        // Loads the list as soon as the view model is created.
        refresh()
    }

    fun setFilter(s: String) {
        // Only stores the filter text and does not fetch again.
        _state.value = _state.value.copy(filter = s)
    }

    fun refresh() {
        viewModelScope.launch {
            // Clears any earlier error so an old message does not outlive a successful reload.
            _state.value = _state.value.copy(loading = true, error = null)
            try {
                val users = repository.adminListUsers()
                _state.value = _state.value.copy(loading = false, users = users)
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    loading = false,
                    error = e.message ?: Strings.get(R.string.error),
                )
            }
        }
    }

    /**
     * Toggle ban for the given user: unban if already banned, otherwise ban.
     */
    fun toggleBan(u: AdminUserInfo) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busyUserId = u.id, error = null)
            try {
                // Decides from the passed snapshot: a non-null bannedAt means unban, and null
                // means ban.
                val nowBanned = u.bannedAt != null
                if (nowBanned) {
                    repository.adminUnbanUser(u.id)
                } else {
                    repository.adminBanUser(u.id)
                }
                // refresh starts its own coroutine, so the finally block may clear busyUserId
                // before the reload finishes, and refresh reports its own errors.
                refresh()
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    error = e.message ?: Strings.get(R.string.error),
                )
            } finally {
                _state.value = _state.value.copy(busyUserId = null)
            }
        }
    }

    fun deleteUser(u: AdminUserInfo, mode: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busyUserId = u.id, error = null)
            try {
                repository.adminDeleteUser(u.id, mode)
                refresh()
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    error = e.message ?: Strings.get(R.string.error),
                )
            } finally {
                _state.value = _state.value.copy(busyUserId = null)
            }
        }
    }
}
