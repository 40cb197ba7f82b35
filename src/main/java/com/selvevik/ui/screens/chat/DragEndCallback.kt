/*
 * Drag-end handler that seeks to the recorded fraction, then clears the override.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class DragEndCallback(
    private val dragOverride: MutableState<Float?>,
    private val onSeekFraction: (Float) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // When no fraction was recorded (null), no seek happens.
        dragOverride.value?.let(onSeekFraction)
        dragOverride.value = null
    }
}
