/*
 * Loads the log owners, then a selected owner's installs, then an install's log tail from the
 * repository. Each result is published into one ServerLogsState flow. Owners load when the view
 * model is created and again on request, while the screen starts the installs and tail loads. All
 * three loads share the single error field, so starting any load clears an error left by another.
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
import uniffi.messenger.AdminLogOwnerInfo
import uniffi.messenger.AdminUserInstallInfo

/**
 * Each load runs in its own coroutine, so overlapping calls can finish in any order; for installs
 * and tail only the result of the latest request is applied.
 */
@HiltViewModel
class ServerLogsViewModel @Inject constructor(
    private val repository: MessengerRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ServerLogsState())
    val state: StateFlow<ServerLogsState> = _state

    /**
     * These counters are increased on the caller's thread before each launch. A coroutine whose
     * captured number no longer matches has been superseded and drops its result. For example,
     * loadInstalls(7) and then loadInstalls(9) get requests 1 and 2, so if user 7's reply arrives
     * last it is ignored.
     */
    private var installsRequest = 0
    private var tailRequest = 0

    init {
        loadOwners()
    }

    fun loadOwners() {
        viewModelScope.launch {
            // Owner loads carry no request number, unlike installs and tail. If calls overlap,
            // whichever finishes last wins.
            _state.value = _state.value.copy(ownersLoading = true, error = null)
            try {
                val owners = repository.adminListLogOwners()
                _state.value = _state.value.copy(ownersLoading = false, owners = owners)
            } catch (e: Exception) {
                // Falls back to the generic error string when the exception has no message.
                _state.value = _state.value.copy(ownersLoading = false, error = e.message ?: Strings.get(R.string.error))
            }
        }
    }

    fun loadInstalls(userId: Long) {
        val request = ++installsRequest
        viewModelScope.launch {
            // Clears the old list at once, so a previous owner's installs never show while the new
            // ones load.
            _state.value = _state.value.copy(installsLoading = true, error = null, installs = emptyList())
            try {
                val installs = repository.adminListUserInstalls(userId)
                // Checked after the suspending call, since a newer request may have started while
                // this one waited.
                if (request != installsRequest) return@launch
                _state.value = _state.value.copy(installsLoading = false, installs = installs)
            } catch (e: Exception) {
                if (request != installsRequest) return@launch
                _state.value = _state.value.copy(installsLoading = false, error = e.message ?: Strings.get(R.string.error))
            }
        }
    }

    /**
     * Selects installs by the owner's user id.
     */
    fun loadInstalls(owner: AdminLogOwnerInfo) = loadInstalls(owner.userId)

    /** Opens the tail of one of the owner's installs. */
    fun openTail(owner: AdminLogOwnerInfo, install: AdminUserInstallInfo) = loadTail(install.installId, owner.userId)

    fun loadTail(installId: String, userId: Long) {
        val request = ++tailRequest
        viewModelScope.launch {
            // Empties the tail immediately, as with installs, so another install's entries don't
            // show during loading.
            _state.value = _state.value.copy(tailLoading = true, error = null, tail = emptyList())
            try {
                val entries = repository.adminTailLog(installId, userId, null, 500L)
                if (request != tailRequest) return@launch
                _state.value = _state.value.copy(tailLoading = false, tail = entries)
            } catch (e: Exception) {
                if (request != tailRequest) return@launch
                _state.value = _state.value.copy(tailLoading = false, error = e.message ?: Strings.get(R.string.error))
            }
        }
    }
}
