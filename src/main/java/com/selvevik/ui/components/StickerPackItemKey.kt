/*
 * Index-based key function: it looks up the pack at the index, then applies key to it.
 */
package com.selvevik.ui.components

import uniffi.messenger.StickerPackInfo

internal class StickerPackItemKey(
    private val key: (StickerPackInfo) -> Any,
    private val items: List<StickerPackInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
