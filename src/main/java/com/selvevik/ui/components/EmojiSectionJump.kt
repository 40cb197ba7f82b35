/*
 * Scrolls the grid to a section by storing its index as the jump target, then animating to its
 * start item.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EmojiSectionJump(
    private val index: Int,
    private val scope: CoroutineScope,
    private val jumpTargetIdx: MutableState<Int>,
    private val gridState: LazyGridState,
    private val sectionStarts: List<Int>,
) : () -> Unit {
    override fun invoke() {
        jumpTargetIdx.value = index
        // sectionStarts needs an entry at index, or the lookup throws.
        scope.launch { gridState.animateScrollToItem(sectionStarts[index]) }
    }
}
