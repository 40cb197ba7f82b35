/*
 * Drives the mesh tether screen by calling MeshManager on the IO dispatcher and publishing each
 * outcome as a new MeshTetherUiState through a StateFlow. Enabling first checks runtime
 * permissions, then needs an active account session before it starts the mesh, a polling loop and
 * one refresh. Tether requests parse and trim user input before reaching MeshManager. Every update
 * reads the current state and writes a copy, so fields a step does not touch keep their last
 * values.
 */
package com.selvevik.ui.screens.mesh

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.account.AccountManager
import com.selvevik.data.mesh.MeshManager
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class MeshTetherViewModel @Inject constructor(
    private val meshManager: MeshManager,
    private val accountManager: AccountManager,
) : ViewModel() {

    private val _state = MutableStateFlow(MeshTetherUiState())
    val state: StateFlow<MeshTetherUiState> = _state.asStateFlow()

    /**
     * Handle to the polling loop, kept so startPolling does not launch a second loop and onCleared
     * can stop it.
     */
    private var pollJob: Job? = null

    fun requiredPermissions(): Array<String> = meshManager.requiredPermissions()

    fun enableMesh() {
        viewModelScope.launch(Dispatchers.IO) {
            // Without permissions, the step only flags that a request is needed and stops;
            // onPermissionsResult calls back into enableMesh once they are granted.
            if (!meshManager.hasRuntimePermissions()) {
                _state.value = _state.value.copy(
                    meshRunning = meshManager.isRunning(),
                    needsPermissions = true,
                    permissionsRequested = true,
                )
                return@launch
            }
            // first() takes the current session once rather than following later changes.
            val session = accountManager.activeSession.first()
            if (session == null) {
                _state.value = _state.value.copy(statusMessage = Strings.get(R.string.no_active_session_sign))
                return@launch
            }
            // On failure the exception message goes into the status, falling back to the unknown
            // string when the message is null.
            val result = meshManager.enable(session.api)
            _state.value = _state.value.copy(
                statusMessage = if (result.isSuccess) {
                    Strings.get(R.string.mesh_running)
                } else {
                    Strings.get(R.string.fmt_mesh, result.exceptionOrNull()?.message ?: Strings.get(R.string.unknown))
                },
                meshRunning = meshManager.isRunning(),
                needsPermissions = false,
            )
            // These run even when enabling failed; the polling loop then ends at once because
            // isRunning is false.
            startPolling()
            refresh()
        }
    }

    fun onPermissionsResult(granted: Boolean) {
        if (granted) {
            enableMesh()
        } else {
            // A denial keeps needsPermissions true and does not retry.
            _state.value = _state.value.copy(
                statusMessage = Strings.get(R.string.mesh_needs_bt_nearby),
                needsPermissions = true,
            )
        }
    }

    fun requestTether(deviceIdHex: String, ttlSecs: UInt) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = meshManager.requestTether(deviceIdHex, ttlSecs)
            // Read after the request, so the shown count reflects it whether or not it succeeded.
            val outboxLen = meshManager.outboxLen()
            val msg = if (result.isSuccess) {
                Strings.get(R.string.fmt_ttl_s, deviceIdHex, ttlSecs)
            } else {
                Strings.get(R.string.fmt_58c7ec, result.exceptionOrNull()?.message ?: Strings.get(R.string.unknown))
            }
            _state.value = _state.value.copy(statusMessage = msg, lastDeviceIdHex = deviceIdHex, outboxLen = outboxLen)
        }
    }

    /** Trusting a device asks it to carry this one's traffic (a tether) for ttlText seconds. */
    fun trustDevice(deviceIdHex: String, ttlText: String) {
        // For example " 300 " becomes 300u, while "-5", "abc" or an empty field give null, so only
        // an error status is set.
        val ttl = ttlText.trim().toUIntOrNull()
        if (ttl == null) {
            _state.value = _state.value.copy(statusMessage = Strings.get(R.string.mesh_invalid_ttl))
            return
        }
        // The device id is trimmed here, but requestTether sends whatever it is given.
        requestTether(deviceIdHex.trim(), ttl)
    }

    fun refresh() {
        viewModelScope.launch(Dispatchers.IO) {
            _state.value = _state.value.copy(
                outboxLen = meshManager.outboxLen(),
                visiblePeers = meshManager.visiblePeers(),
                meshRunning = meshManager.isRunning(),
                diagnostics = meshManager.diagnostics(),
            )
        }
    }

    fun refreshOutbox() = refresh()

    // Refreshes peers, outbox and diagnostics every two seconds while the mesh runs.
    private fun startPolling() {
        // Calling enableMesh again while the loop is active keeps the existing job.
        if (pollJob?.isActive == true) return
        pollJob = viewModelScope.launch(Dispatchers.IO) {
            // The loop ends on its own once the mesh stops, and unlike refresh it never updates
            // meshRunning.
            while (meshManager.isRunning()) {
                _state.value = _state.value.copy(
                    visiblePeers = meshManager.visiblePeers(),
                    outboxLen = meshManager.outboxLen(),
                    diagnostics = meshManager.diagnostics(),
                )
                // Two thousand milliseconds between polls.
                delay(2000L)
            }
        }
    }

    override fun onCleared() {
        // Cancels the poll loop before the ViewModel is torn down.
        pollJob?.cancel()
        super.onCleared()
    }
}
