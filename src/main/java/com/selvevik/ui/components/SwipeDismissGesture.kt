package com.selvevik.ui.components

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Swipe-down-to-dismiss. */
internal suspend fun PointerInputScope.swipeDismissGesture(onDismiss: () -> Unit) {
    // The first downward drag event over 8 px dismisses; the rest of that swipe does not again.
    var dismissed = false
    detectVerticalDragGestures(
        onDragStart = { dismissed = false },
        onVerticalDrag = { _, drag -> if (drag > 8f && !dismissed) { dismissed = true; onDismiss() } },
    )
}
