package com.selvevik.ui.components

import kotlin.jvm.internal.Lambda
import uniffi.messenger.StickerPackInfo

// Stable grid key for the sticker at [index] of the active pack.
internal class StickerItemKey(
    private val activePack: StickerPackInfo,
) : Lambda<String>(1), (Int) -> String {
    /**
     * Putting the pack id in the key keeps keys distinct when two packs hold stickers with the
     * same item id, e.g. "pack-3-item-7" and "pack-4-item-7".
     */
    override fun invoke(index: Int): String = "pack-" + activePack.id + "-item-" + activePack.items[index].id
}
