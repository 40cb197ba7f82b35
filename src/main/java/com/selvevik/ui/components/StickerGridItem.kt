/*
 * Renders one sticker of the active pack as a 48 dp cell with 6 dp rounded corners, drawn by the
 * sticker's file id. A tap passes the pack and that file id to onPickSticker.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import uniffi.messenger.StickerPackInfo

// Cell of the sticker grid; tapping it picks the sticker.
internal class StickerGridItem(
    private val activePack: StickerPackInfo,
    private val onPickSticker: (StickerPackInfo, String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        idx: Int,
    ) {
        // The index must lie within activePack.items; an index past the end throws instead of
        // drawing an empty cell.
        val sticker = activePack.items[idx]
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(6.dp))
                .clickable { onPickSticker(activePack, sticker.fileId) },
            contentAlignment = Alignment.Center,
        ) {
            InlineCustomEmoji(fileId = sticker.fileId)
        }
    }
}
