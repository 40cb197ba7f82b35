/*
 * Keeps a CreatePackUiState in a StateFlow and runs a sticker pack's lifecycle through the
 * repository. The setters edit the name and title. createOrUpdate creates the pack, or renames it
 * once packId is set. addItem and removeItem work only after a pack exists. Each write runs in
 * viewModelScope, then re-reads the pack to refresh items, and keeps the previous list if that
 * read returns null.
 */
package com.selvevik.ui.screens.stickers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Creates a sticker pack and manages its items.
 */
@HiltViewModel
class CreatePackViewModel @Inject constructor(
    private val repository: MessengerRepository,
) : ViewModel() {

    /**
     * Every change goes through update, so coroutine writes copy the latest state instead of a
     * stale snapshot.
     */
    private val _state = MutableStateFlow(CreatePackUiState())
    val state: StateFlow<CreatePackUiState> = _state.asStateFlow()

    fun setShortName(v: String) = _state.update { it.copy(shortName = v) }
    fun setTitle(v: String) = _state.update { it.copy(title = v) }

    /**
     * If state.packId is non-null we update the title of the existing
     * pack; otherwise we create a fresh pack of type `sticker`.
     */
    fun createOrUpdate(onCreated: (Long) -> Unit) {
        val s = _state.value
        // Once created, only the title is sent; shortName is ignored and the update result is not
        // checked. onCreated follows once the update has returned.
        if (s.packId != null) {
            viewModelScope.launch {
                repository.stickersPackUpdateTitle(s.packId, s.title)
                onCreated(s.packId)
            }
            return
        }
        // Validation runs only for the first create: a shortName of "ab" (2 chars) or a title of
        // only spaces sets an error and sends nothing.
        if (s.shortName.length < 3 || s.title.isBlank()) {
            _state.update { it.copy(error = Strings.get(R.string.fill_name_title)) }
            return
        }
        // Raises busy and clears the previous error before the call; both the failure and success
        // paths lower busy again.
        _state.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            val result = repository.stickersPackCreate(
                shortName = s.shortName,
                title = s.title,
                kind = "sticker",
            )
            if (result == null) {
                _state.update {
                    it.copy(busy = false, error = Strings.get(R.string.couldn_t_create_name))
                }
                return@launch
            }
            // Storing the new id switches later createOrUpdate calls to the rename path and lets
            // addItem and removeItem run.
            _state.update { it.copy(packId = result.id, items = result.items, busy = false) }
            onCreated(result.id)
        }
    }

    fun addItem(filePath: String, mimeType: String?, altEmoji: String?) {
        // Without a pack id, the call returns and does nothing.
        val pid = _state.value.packId ?: return
        _state.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            val itemId = repository.stickersPackAddItem(
                packId = pid,
                filePath = filePath,
                altEmoji = altEmoji,
                mimeType = mimeType,
            )
            if (itemId == null) {
                _state.update {
                    it.copy(busy = false, error = Strings.get(R.string.couldn_t_load))
                }
                return@launch
            }
            // refresh local items list via pack-detail read.
            val updated = repository.stickersPackGet(pid)
            // If the re-read returns null, the item exists remotely but the old local list stays
            // until a later refresh.
            _state.update { it.copy(items = updated?.items ?: it.items, busy = false) }
        }
    }

    fun removeItem(itemId: Long) {
        val pid = _state.value.packId ?: return
        viewModelScope.launch {
            val ok = repository.stickersPackRemoveItem(pid, itemId)
            // A failed removal leaves the state unchanged and shows no error; busy is not used
            // here.
            if (!ok) return@launch
            val updated = repository.stickersPackGet(pid)
            _state.update { it.copy(items = updated?.items ?: it.items) }
        }
    }
}
