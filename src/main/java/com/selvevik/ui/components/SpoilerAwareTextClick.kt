package com.selvevik.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult

/** Click callback for [SpoilerAwareText]: maps the tapped position to a
 *  text offset via the current layout, if there is one. */
internal class SpoilerAwareTextClick(
    private val layoutState: MutableState<TextLayoutResult?>,
    private val onClick: (Int) -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // A tap before the first layout has no offset to map, so it is dropped rather than
        // reported.
        layoutState.value?.let { layout ->
            onClick(layout.getOffsetForPosition(offset))
        }
    }
}
