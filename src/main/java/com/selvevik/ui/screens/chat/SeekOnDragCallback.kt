/*
 * Offset handler that seeks straight to x divided by w, clamped to 0..1.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.ui.geometry.Offset

internal class SeekOnDragCallback(
    private val onSeekFraction: (Float) -> Unit,
    private val w: Float,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onSeekFraction((offset.x / w).coerceIn(0f, 1f))
    }
}
