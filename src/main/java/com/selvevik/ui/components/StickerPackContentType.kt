/*
 * Content-type function for sticker pack items, and every pack yields null.
 */
package com.selvevik.ui.components

import uniffi.messenger.StickerPackInfo

private object StickerPackContentType : (StickerPackInfo) -> String? {
    override fun invoke(pack: StickerPackInfo): String? = null
}
