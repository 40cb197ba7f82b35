package com.selvevik.ui.screens.stickers

import androidx.compose.runtime.MutableState

/**
 * Switches the screen to the user's own packs tab.
 */
internal class StickersSelectMineTab(
    private val selectedTab: MutableState<StickerTab>,
) : Function0<Unit> {
    override fun invoke() {
        // Writing the state value recomposes readers, which then show the user's own packs.
        selectedTab.value = StickerTab.MINE
    }
}
