package com.selvevik.ui.screens.stickers

import androidx.compose.runtime.MutableState

import uniffi.messenger.StickerPackInfo

/** Stable key for a pack row, distinct per selected tab. */
internal class StickersRowKey(
    private val selectedTab: MutableState<StickerTab>,
) : Function1<StickerPackInfo, Any> {
    /**
     * Example: pack 42 on the catalog tab gives "CATALOG-42", so switching tabs never reuses a
     * row's state.
     */
    override fun invoke(it: StickerPackInfo) = "${selectedTab.value.name}-${it.id}"
}
