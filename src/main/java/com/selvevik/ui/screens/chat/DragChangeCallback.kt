/*
 * Drag-move handler that records the pointer's absolute x as a fraction of w, without seeking.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

internal class DragChangeCallback(
    private val w: Float,
    private val dragOverride: MutableState<Float?>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Example: x 150 on w 300 gives 0.5; x -20 clamps to 0.
        dragOverride.value = (change.position.x / w).coerceIn(0f, 1f)
    }
}
