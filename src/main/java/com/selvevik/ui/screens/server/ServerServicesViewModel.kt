/*
 * Fetches the server's service list from the repository into a ServerServicesState flow. It loads
 * once on creation without forcing a refresh, and the screen can call load again with forceRefresh
 * set.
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

@HiltViewModel
class ServerServicesViewModel @Inject constructor(
    private val repository: MessengerRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ServerServicesState())
    val state: StateFlow<ServerServicesState> = _state

    init {
        load(forceRefresh = false)
    }

    /**
     * Overlapping loads are not sequenced, so the last one to finish decides the state.
     */
    fun load(forceRefresh: Boolean) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            try {
                val services = repository.adminListServices(forceRefresh)
                // Replaces the whole state, so a success also drops any earlier error.
                _state.value = ServerServicesState(loading = false, services = services)
            } catch (e: Exception) {
                // On failure, the previously loaded services stay in place next to the error.
                _state.value = _state.value.copy(loading = false, error = e.message ?: Strings.get(R.string.error))
            }
        }
    }
}
