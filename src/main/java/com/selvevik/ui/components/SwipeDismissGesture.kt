package com.selvevik.ui.components

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Swipe-down-to-dismiss. */
internal suspend fun PointerInputScope.swipeDismissGesture(onDismiss: () -> Unit) {
    // Fires on every downward drag event over 8 px, so onDismiss can run several times in one
    // swipe.
    detectVerticalDragGestures(onVerticalDrag = { _, drag -> if (drag > 8f) onDismiss() })
}
