package com.selvevik.ui.screens.stickers

import androidx.compose.runtime.MutableState

/**
 * Switches the screen to the installed packs tab.
 */
internal class StickersSelectInstalledTab(
    private val selectedTab: MutableState<StickerTab>,
) : Function0<Unit> {
    override fun invoke() {
        // Writing the state value recomposes readers, which then show the installed packs.
        selectedTab.value = StickerTab.INSTALLED
    }
}
