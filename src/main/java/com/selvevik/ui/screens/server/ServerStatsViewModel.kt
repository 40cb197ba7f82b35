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
import uniffi.messenger.AdminStatsInfo

/** State of the server statistics screen; stats stays null until the first answer. */
data class ServerStatsState(
    val loading: Boolean = true,
    val stats: AdminStatsInfo? = null,
    val error: String? = null,
)

/**
 * The server's disk and storage figures (admin only).
 */
@HiltViewModel
class ServerStatsViewModel @Inject constructor(
    private val repository: MessengerRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ServerStatsState())
    val state: StateFlow<ServerStatsState> = _state

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            try {
                val stats = repository.adminGetStats()
                _state.update { it.copy(loading = false, stats = stats) }
            } catch (e: Exception) {
                _state.update { it.copy(loading = false, error = e.message ?: Strings.get(R.string.error)) }
            }
        }
    }
}
