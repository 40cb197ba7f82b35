/*
 * Fills a lazy list with one pack row per entry, with keys, content types and row content all
 * looked up by index in the same list.
 */
package com.selvevik.ui.screens.stickers

import androidx.compose.runtime.MutableState

import uniffi.messenger.StickerPackInfo

/**
 * Fills the pack list with one row per pack.
 */
internal class StickersPackListContent(
    private val rows: List<StickerPackInfo>,
    private val selectedTab: MutableState<StickerTab>,
    private val onOpenPack: (packId: Long, shortName: String) -> Unit,
    private val viewModel: StickersViewModel,
) : Function1<androidx.compose.foundation.lazy.LazyListScope, Unit> {
    override fun invoke(listScope: androidx.compose.foundation.lazy.LazyListScope) {
        val list = rows
        // Keys join the selected tab's name and the pack id, e.g. INSTALLED-5 versus CATALOG-5, so
        // one pack gets distinct keys per tab.
        val rowKey = com.selvevik.ui.screens.stickers.StickersRowKey(selectedTab)
        listScope.items(
            count = list.size,
            key = com.selvevik.ui.screens.stickers.StickersItemKeyFunction(rowKey, list),
            contentType = com.selvevik.ui.screens.stickers.StickersItemContentTypeFunction(com.selvevik.ui.screens.stickers.StickersItemContentType, list),
            itemContent = stickersPackItemContent(list, onOpenPack, viewModel),
        )
    }
}
