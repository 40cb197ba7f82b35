package com.selvevik.ui.screens.stickers

import uniffi.messenger.StickerPackItemInfo

/**
 * Form state for the create-pack screen; busy marks a repository call in flight.
 */
data class CreatePackUiState(
    /// Set once the pack has been created; `null` before that.
    val packId: Long? = null,
    val shortName: String = "",
    val title: String = "",
    val items: List<StickerPackItemInfo> = emptyList(),
    val busy: Boolean = false,
    val error: String? = null,
)
