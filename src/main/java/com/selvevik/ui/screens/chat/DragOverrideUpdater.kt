/*
 * Offset handler that sets the drag override to x divided by w, clamped to 0..1, without seeking.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class DragOverrideUpdater(
    private val w: Float,
    private val dragOverride: MutableState<Float?>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        dragOverride.value = (offset.x / w).coerceIn(0f, 1f)
    }
}
