/*
 * Click action for one sticker pack: it passes the pack's id and the shared active-pack state to
 * setActivePackId.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.MutableState
import uniffi.messenger.StickerPackInfo

private class StickerPackSelect(
    private val pack: StickerPackInfo,
    private val activePackId: MutableState<Long>,
) : () -> Unit {
    override fun invoke() {
        setActivePackId(activePackId, pack.id)
    }
}
