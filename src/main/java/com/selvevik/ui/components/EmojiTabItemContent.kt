/*
 * Composable tab content for emoji sections: each instance captures the section list, the active
 * index, the grid scroll state and the section start offsets, then draws one tab per call for
 * index i. Clicks go to onEmojiTabClick with that index and the captured scope, jump target, grid
 * state and offsets, so the tab itself holds no state of its own.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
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
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.CoroutineScope

/** Renders a single emoji-section tab icon inside EmojiTabContent's
 * `itemsIndexed` lambda; the active section gets a tinted background. */
internal class EmojiTabItemContent(
    private val items: List<EmojiSection>,
    private val activeIdx: Int,
    private val coroutineScope: CoroutineScope,
    private val jumpTargetIdx: MutableState<Int>,
    private val gridState: LazyGridState,
    private val sectionStarts: List<Int>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // The index i must lie within items; an out-of-range index throws.
        val section = items[i]
        // At most one tab is tinted: activeIdx 2 highlights only the third tab, and an
        // out-of-range value such as -1 highlights none.
        val active = (i == activeIdx)
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(
                    if (active) MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)
                    else Color.Transparent
                )
                .clickable(onClick = onEmojiTabClick(i, coroutineScope, jumpTargetIdx, gridState, sectionStarts))
                .padding(horizontal = 10.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Only the section's icon emoji is shown.
            Text(section.iconEmoji, fontSize = 20.sp)
        }
    }
}
