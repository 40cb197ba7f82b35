package com.selvevik.ui.screens.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Horizontal drag handler powering [Modifier.swipeToReply]. Tracks horizontal
 * deltas, snaps the bound [Animatable], clamps to `maxPx`, and fires a
 * long-press haptic each time the drag crosses `thresholdPx` outward.
 */
internal suspend fun PointerInputScope.swipeToReplyGesture(
    offsetX: Animatable<Float, AnimationVector1D>,
    thresholdPx: Float,
    onReply: () -> Unit,
    coroutineScope: CoroutineScope,
    triggered: MutableState<Boolean>,
    incoming: Boolean,
    maxPx: Float,
    haptics: HapticFeedback,
) {
    // Drag state lives in offsetX and triggered, so the reply decision on release reads the last
    // snapped offset and the latched threshold flag.
    detectHorizontalDragGestures(
        onDragEnd = swipeToReplyDragEnd(
            offsetX = offsetX,
            thresholdPx = thresholdPx,
            onReply = onReply,
            coroutineScope = coroutineScope,
            triggered = triggered,
        ),
        onDragCancel = {
            triggered.value = false
            coroutineScope.launch { swipeToReplyReset(offsetX) }
        },
        onHorizontalDrag = { change, dragAmount ->
            val nextRaw = offsetX.value + dragAmount
            // Accept the gesture only in the "outward" direction of this bubble.
            // Dragging the wrong way clamps the offset at zero.
            val clamped = if (incoming) {
                // Incoming bubbles move right only; a leftward drag pins the offset at 0 instead
                // of going negative.
                nextRaw.coerceIn(0f, maxPx)
            } else {
                // Outgoing bubbles mirror this: offsets stay in -maxPx..0.
                nextRaw.coerceIn(-maxPx, 0f)
            }
            change.consume()
            coroutineScope.launch { offsetX.snapTo(clamped) }
            val nowTriggered = abs(clamped) >= thresholdPx
            when {
                // The haptic fires only on the false-to-true edge, so holding past the threshold
                // buzzes once; dropping back and crossing again buzzes again.
                nowTriggered && !triggered.value -> {
                    triggered.value = true
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                }
                // Clearing the flag when the drag retreats lets a release below the threshold
                // count as no reply.
                !nowTriggered && triggered.value -> triggered.value = false
            }
        },
    )
}

/** On release: reply when the drag crossed the threshold, then spring the bubble back. */
internal fun swipeToReplyDragEnd(
    offsetX: Animatable<Float, AnimationVector1D>,
    thresholdPx: Float,
    onReply: () -> Unit,
    coroutineScope: CoroutineScope,
    triggered: MutableState<Boolean>,
): () -> Unit = {
    if (triggered.value && abs(offsetX.value) >= thresholdPx) onReply()
    triggered.value = false
    coroutineScope.launch { swipeToReplyReset(offsetX) }
}

/** Animates the bubble back to its place. */
internal suspend fun swipeToReplyReset(offsetX: Animatable<Float, AnimationVector1D>) {
    offsetX.animateTo(0f)
}
