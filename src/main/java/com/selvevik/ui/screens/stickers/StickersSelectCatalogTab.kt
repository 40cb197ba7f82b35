package com.selvevik.ui.screens.stickers

import androidx.compose.runtime.MutableState

/**
 * Switches the screen to the catalog tab.
 */
internal class StickersSelectCatalogTab(
    private val selectedTab: MutableState<StickerTab>,
) : Function0<Unit> {
    override fun invoke() {
        // Writing the state value recomposes readers, which then show the catalog.
        selectedTab.value = StickerTab.CATALOG
    }
}
