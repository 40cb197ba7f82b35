/*
 * Turns a (pack, fileId) pick into a (shortName, fileId) pair for an optional callback.
 */
package com.selvevik.ui.components

import uniffi.messenger.StickerPackInfo

internal class CustomEmojiPickHandler(
    private val onCustomEmojiSelected: ((Pair<String, String>) -> Unit)?,
) : (StickerPackInfo, String) -> Unit {
    override fun invoke(pack: StickerPackInfo, fileId: String) {
        // When no callback is set, the pick is silently dropped.
        onCustomEmojiSelected?.invoke(pack.shortName to fileId)
    }
}
