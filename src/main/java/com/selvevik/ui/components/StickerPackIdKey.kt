/*
 * Key function that maps each sticker pack to its id.
 */
package com.selvevik.ui.components

import uniffi.messenger.StickerPackInfo

internal object StickerPackIdKey : (StickerPackInfo) -> Any {
    override fun invoke(pack: StickerPackInfo): Any = pack.id
}
