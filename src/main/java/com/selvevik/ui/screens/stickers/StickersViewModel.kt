/*
 * Keeps the sticker-pack screen state in one StateFlow that the UI observes. refresh loads the
 * installed, own and catalog lists from the repository one after another. Search is debounced, and
 * each search coroutine drops its result if the query has changed since it started. Install and
 * uninstall first move the pack between lists locally, so the screen changes at once, then call
 * refresh to reload from the repository. A false answer from the repository leaves the state
 * untouched.
 */
package com.selvevik.ui.screens.stickers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.AppLogger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Управление стикерпаками: установленные, моего создания, каталог + поиск. */
@HiltViewModel
class StickersViewModel @Inject constructor(
    private val repository: MessengerRepository,
) : ViewModel() {

    /**
     * All writes go through update, which retries its lambda on conflict, so edits from
     * overlapping coroutines don't overwrite each other.
     */
    private val _state = MutableStateFlow(StickersUiState())
    val state: StateFlow<StickersUiState> = _state.asStateFlow()

    init { refresh() }

    fun refresh() {
        // Any old error is cleared when a reload starts, so a shown message always belongs to the
        // latest attempt.
        _state.update { it.copy(loading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                // If any of the three calls throws, none of the lists is applied. Only loading and
                // errorMessage change.
                val installed = repository.stickersInstalledList()
                val myPacks = repository.stickersMyPacks()
                val catalog = repository.stickersDiscoverList()
                _state.update {
                    it.copy(
                        loading = false,
                        installed = installed,
                        myPacks = myPacks,
                        catalog = catalog,
                    )
                }
            } catch (e: Exception) {
                AppLogger.e("Stickers", "refresh failed: ${e.message}")
                _state.update { it.copy(loading = false, errorMessage = e.message) }
            }
        }
    }

    /** Поиск стикерпаков с задержкой 250 мс; ответы на устаревший запрос отбрасываются. */
    fun setSearchQuery(q: String) {
        _state.update { it.copy(searchQuery = q) }
        viewModelScope.launch {
            if (q.isBlank()) {
                // A blank query clears the results at once, with no delay and no repository call.
                _state.update { it.copy(searchResults = emptyList()) }
                return@launch
            }
            delay(250)
            // Each keystroke starts its own coroutine. For example, typing "ca" then "cat" within
            // 250 ms means only the "cat" coroutine reaches the search.
            if (_state.value.searchQuery != q) return@launch
            val results = repository.stickersSearch(q)
            // This is checked again because the query may change while the search call is running.
            if (_state.value.searchQuery == q) {
                _state.update { it.copy(searchResults = results) }
            }
        }
    }

    fun install(packId: Long) {
        viewModelScope.launch {
            when (repository.stickersPackInstall(packId)) {
                true -> {
                    _state.update { s ->
                        val pack = s.catalog.find { it.id == packId } ?: s.searchResults.find { it.id == packId }
                        // The none check keeps a pack from appearing twice in installed.
                        val newInstalled = if (pack != null && s.installed.none { it.id == packId }) {
                            s.installed + pack.copy(installed = true)
                        } else s.installed
                        s.copy(
                            catalog = s.catalog.filterNot { it.id == packId },
                            searchResults = s.searchResults.map { if (it.id == packId) it.copy(installed = true) else it },
                            installed = newInstalled,
                        )
                    }
                    // The reload replaces the local edit with repository data.
                    refresh()
                }
                false -> Unit
            }
        }
    }

    fun uninstall(packId: Long) {
        viewModelScope.launch {
            when (repository.stickersPackUninstall(packId)) {
                true -> {
                    _state.update { s ->
                        val pack = s.installed.find { it.id == packId }
                        val newCatalog = if (pack != null && s.catalog.none { it.id == packId }) {
                            // The uninstalled pack goes to the front of the catalog.
                            listOf(pack.copy(installed = false)) + s.catalog
                        } else s.catalog
                        s.copy(
                            installed = s.installed.filterNot { it.id == packId },
                            catalog = newCatalog,
                            searchResults = s.searchResults.map { if (it.id == packId) it.copy(installed = false) else it },
                        )
                    }
                    refresh()
                }
                false -> Unit
            }
        }
    }

    fun deletePack(packId: Long) {
        viewModelScope.launch {
            when (repository.stickersPackDelete(packId)) {
                // Nothing is edited locally, so the deleted pack stays visible until refresh
                // finishes.
                true -> refresh()
                false -> Unit
            }
        }
    }
}
