/*
 * Follows one pointer gesture, from first press until every pointer lifts, and turns it into
 * pinch-zoom, panning or swipe-down dismissal. Results go into the shared MutableState values. Two
 * or more pressed pointers zoom and pan. A single pointer pans while scale is above 1.01.
 * Otherwise, vertical drag is added up toward onDismiss.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import kotlin.math.abs

internal suspend fun AwaitPointerEventScope.trackZoomAndDismiss(
    onDismiss: () -> Unit,
    verticalDismissAcc: MutableState<Float>,
    scale: MutableState<Float>,
    offset: MutableState<Offset>,
) {
    awaitFirstDown(requireUnconsumed = false)
    // Each gesture starts its dismiss distance from zero.
    verticalDismissAcc.value = 0f
    var event = awaitPointerEvent()
    while (true) {
        val currentChanges = event.changes.filter { it.pressed }
        if (currentChanges.isEmpty()) break
        if (currentChanges.size >= 2) {
            val zoom = event.calculateZoom()
            val pan = event.calculatePan()

            // The scale stays within 1 to 5, so scale 4 with zoom 1.5 gives 5, not 6.
            val newScale = (scale.value * zoom).coerceIn(1f, 5f)
            scale.value = newScale
            // Back at scale 1, the offset returns to zero so unzoomed content stays centred.
            offset.value = if (newScale > 1f) offset.value + pan else Offset.Zero

            currentChanges.forEach { it.consume() }
        } else if (scale.value > 1.01f) {
            val change = currentChanges.first()
            offset.value = offset.value + change.positionChange()
            change.consume()
        } else {
            // Scale ~1.0: a vertical-dominant drag accumulates; dismiss once it
            // has moved far enough downward. The change is left unconsumed.
            val delta = currentChanges.first().positionChange()
            // Only vertical-dominant moves count: a delta of (10, 20) qualifies because 20 > 15,
            // but (20, 20) does not.
            if (abs(delta.y) > abs(delta.x) * 1.5f) {
                // Upward moves subtract, so only net downward travel counts.
                val newAcc = verticalDismissAcc.value + delta.y
                verticalDismissAcc.value = newAcc
                if (newAcc > 250f) onDismiss()
            }
        }
        event = awaitPointerEvent()
    }
}
