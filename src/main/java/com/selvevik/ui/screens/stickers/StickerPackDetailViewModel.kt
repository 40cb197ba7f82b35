/*
 * Loads one sticker pack named by the navigation arguments into an observable state and flips
 * whether it is installed. Creating the view model starts the first load. toggleInstall works on
 * whichever pack is currently loaded: it sets busy while the repository call runs, then clears
 * busy and reloads so pack shows the new state.
 */
package com.selvevik.ui.screens.stickers

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.repository.MessengerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import uniffi.messenger.StickerPackInfo

/**
 * Drives the single-pack detail screen. Carries the `packId` /
 * `shortName` pair from nav-args and loads the pack through the
 * repository. Install / uninstall toggles the pack's installed state
 * and reloads it afterwards.
 */
@HiltViewModel
class StickerPackDetailViewModel @Inject constructor(
    private val repository: MessengerRepository,
    savedState: SavedStateHandle,
) : ViewModel() {

    /**
     * An id of zero or below becomes null, the same as a missing argument.
     */
    val packId: Long? = savedState.get<Long>("packId")?.takeIf { it > 0 }
    val shortName: String? = savedState.get("shortName")

    private val _pack = MutableStateFlow<StickerPackInfo?>(null)
    val pack: StateFlow<StickerPackInfo?> = _pack.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Each call starts its own coroutine, so overlapping refreshes may finish in any
            // order, and the last one to finish sets pack.
            _pack.value = repository.stickersPackGet(packId, shortName)
        }
    }

    fun toggleInstall() {
        // Does nothing until a pack has loaded, so a press before the first refresh completes is
        // ignored.
        val current = _pack.value ?: return
        _busy.value = true
        viewModelScope.launch {
            if (current.installed) {
                repository.stickersPackUninstall(current.id)
            } else {
                repository.stickersPackInstall(current.id)
            }
            // Busy clears before the reload finishes, so pack can still show the old installed
            // state for a moment.
            _busy.value = false
            refresh()
        }
    }
}
