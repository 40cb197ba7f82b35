/*
 * Drag-move handler that seeks on every move to the pointer's absolute x over w, clamped to 0..1.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.ui.input.pointer.PointerInputChange

internal class SurfaceDragCallback(
    private val onSeekFraction: (Float) -> Unit,
    private val w: Float,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        onSeekFraction((change.position.x / w).coerceIn(0f, 1f))
    }
}
