/*
 * Binds one pack to the open callback as a no-argument click handler that passes the pack's id and
 * short name.
 */
package com.selvevik.ui.screens.stickers

import uniffi.messenger.StickerPackInfo

/**
 * Opens the given pack through [onOpenPack].
 */
internal class StickersOpenPackAction(
    private val onOpenPack: (packId: Long, shortName: String) -> Unit,
    private val pack: StickerPackInfo,
) : () -> Unit {
    override fun invoke() {
        onOpenPack(pack.id, pack.shortName)
    }
}
