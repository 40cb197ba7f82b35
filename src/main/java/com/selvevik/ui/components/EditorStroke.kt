package com.selvevik.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/** One freehand stroke on the editor canvas. */
data class EditorStroke(
    val color: Color,
    val widthPx: Float,
    val points: List<Offset>
)
