/*
 * Immutable snapshot of the sticker screen: pack lists, search query and results, loading flag and
 * messages.
 */
package com.selvevik.ui.screens.stickers

import uniffi.messenger.StickerPackInfo

/**
 * All defaults together give an empty, non-loading state with no info or error text.
 */
data class StickersUiState(
    val loading: Boolean = false,
    val installed: List<StickerPackInfo> = emptyList(),
    val myPacks: List<StickerPackInfo> = emptyList(),
    val catalog: List<StickerPackInfo> = emptyList(),
    val searchQuery: String = "",
    val searchResults: List<StickerPackInfo> = emptyList(),
    val info: String? = null,
    val errorMessage: String? = null
)
