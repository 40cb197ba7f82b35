package com.selvevik.ui.components

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.repository.MessengerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import uniffi.messenger.GifPickerItemInfo
import uniffi.messenger.StickerPackInfo

/**
 * View-model behind [EmojiPanel]. It persists small bits of UI prefs and
 * passes sticker and GIF lookups through to the repository.
 *
 * Flows are declared as VM-level fields (not local `val` within a method) so
 * `collectAsStateWithLifecycle()` observes one shared stream rather than
 * obtaining a new one on every recomposition.
 */
@HiltViewModel
class EmojiPanelViewModel @Inject constructor(
    private val prefs: UserPreferences,
    private val repository: MessengerRepository,
) : ViewModel() {
    /** Recently used emoji. */
    val recents: Flow<List<String>> = prefs.emojiRecents.filterNotNull()
    /** Stored soft-keyboard height in px. */
    val imeHeightPx: Flow<Int> = prefs.imeHeightPx.filterNotNull()

    /** Record [emoji] in the recents list. */
    fun pushRecent(emoji: String) {
        // Fire-and-forget on viewModelScope, so the write is cancelled if the view-model is
        // cleared before it completes; callers never wait for the stored list to update.
        viewModelScope.launch { prefs.pushEmojiRecent(emoji) }
    }

    /** Persist the soft-keyboard height for placeholder panel sizing. */
    fun pushImeHeight(px: Int) {
        // Same scoping as pushRecent: the value is written asynchronously, and a quick second call
        // may land after or before the first, so the last completed write wins.
        viewModelScope.launch { prefs.setImeHeightPx(px) }
    }

    /** Pull the installed sticker packs. */
    suspend fun loadInstalledPacks(): List<StickerPackInfo> =
        repository.stickersInstalledList()

    /** Pull the trending GIF list. Pass-through to the repository. */
    suspend fun gifsTrending(limit: Long = 24): List<GifPickerItemInfo> =
        repository.gifsTrending(limit)

    /** Search GIFs by free-text query. */
    suspend fun gifsSearch(query: String, limit: Long = 24): List<GifPickerItemInfo> =
        repository.gifsSearch(query, limit)
}
