/*
 * Builds a double-tap handler that toggles zoom: above 1 it resets scale and offset, otherwise it
 * sets 2.5 and keeps the offset.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal fun ZoomDoubleTapHandler(scale: MutableState<Float>, offset: MutableState<Offset>) = { _: Offset ->
    if (scale.value > 1f) {
        scale.value = 1f
        offset.value = Offset.Zero
    } else {
        scale.value = 2.5f
    }
}
