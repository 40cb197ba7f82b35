package com.selvevik.ui.components

import uniffi.messenger.StickerPackInfo

private class CustomEmojiPickHandler(
    private val onCustomEmojiSelected: ((String, String) -> Unit)?,
) : (StickerPackInfo, String) -> Unit {
    /**
     * When no callback is supplied, picks are ignored. Only the pack's shortName and the fileId
     * are passed on.
     */
    override fun invoke(pack: StickerPackInfo, fileId: String) {
        onCustomEmojiSelected?.invoke(pack.shortName, fileId)
    }
}
