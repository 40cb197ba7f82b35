package com.selvevik.ui.screens.stickers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Initial tab state: the installed packs tab.
 */
internal object StickersInitialTabState : Function0<MutableState<StickerTab>> {
    /**
     * Each call makes a fresh state, so callers must remember it to keep the tab across
     * recomposition.
     */
    override fun invoke() = mutableStateOf(StickerTab.INSTALLED)
}
