/*
 * Renders the tab for the pack at the given index. Every tab shares the activePackId state,
 * reading it to decide its highlight and writing its own pack id into it on tap, so one tap moves
 * the highlight to that tab when the bar recomposes.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import uniffi.messenger.StickerPackInfo

// Tab of one sticker pack in the pack bar; tapping it makes the pack active.
class StickerPackItem(
    private val items: List<StickerPackInfo>,
    private val activePackId: MutableState<Long?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        idx: Int,
    ) {
        val pack = items[idx]
        // A null activePackId matches no pack, so no tab is highlighted.
        val selected = pack.id == activePackId.value
        // Falls back to the first sticker when the pack has no thumbnail.
        val thumbId = pack.thumbFileId ?: pack.items.firstOrNull()?.fileId
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(
                    if (selected) {
                        MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)
                    } else {
                        Color.Transparent
                    },
                )
                .clickable(onClick = { activePackId.value = pack.id })
                .padding(4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The tab falls back to text only when the pack has neither a thumbnail nor any
            // sticker.
            if (thumbId != null) {
                InlineCustomEmoji(fileId = thumbId)
            } else {
                // A title such as "Cats" shows "C"; an empty title gives an empty string, which
                // becomes "?".
                Text(text = pack.title.take(1).ifEmpty { "?" }, style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}
