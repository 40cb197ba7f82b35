/*
 * Callback that writes each reported play fraction into a Compose float state, so readers
 * recompose.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableFloatState

internal class VideoNotePlayFractionCallback(
    private val playFractionDelegate: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(f: Float) {
        playFractionDelegate.floatValue = f
    }
}
