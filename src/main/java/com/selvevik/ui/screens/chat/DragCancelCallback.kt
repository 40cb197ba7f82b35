/*
 * Drag-cancel handler that clears the drag override without calling any seek.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class DragCancelCallback(
    private val dragOverride: MutableState<Float?>,
) : () -> Unit {
    override fun invoke() {
        dragOverride.value = null
    }
}
