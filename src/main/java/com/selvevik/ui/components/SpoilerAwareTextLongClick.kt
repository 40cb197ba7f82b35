package com.selvevik.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult

/** `onLongClick` callback for [SpoilerAwareText]: maps the pressed position to a
 *  text offset via the current layout, if there is one. */
internal class SpoilerAwareTextLongClick(
    private val layoutState: MutableState<TextLayoutResult?>,
    private val onLongClick: (Int) -> Unit,
) : (Offset) -> Unit {
    /**
     * The position is relative to the text's layout, and getOffsetForPosition returns the nearest
     * character offset.
     */
    override fun invoke(offset: Offset) {
        // A press that arrives before the first layout is ignored, because no offset can be
        // computed without one.
        layoutState.value?.let { layout ->
            onLongClick(layout.getOffsetForPosition(offset))
        }
    }
}
