package com.selvevik.ui.screens.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * Draws a progressive reply affordance behind the swiped bubble. A soft
 * filled disc sits near the edge the bubble moves away from and a chevron
 * fades in as the drag progresses; once drag magnitude reaches [thresholdPx]
 * the chevron is fully opaque.
 */
internal class SwipeToReplyIndicator(
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val thresholdPx: Float,
    private val incoming: Boolean,
    private val accent: Color,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Progress is drag magnitude over the threshold, clamped to 0..1; e.g. 30px of 60px gives
        // 0.5. A zero thresholdPx makes this Infinity or NaN before clamping.
        val progress = (abs(offsetX.value) / thresholdPx).coerceIn(0f, 1f)
        // Below 5% progress nothing is drawn, so tiny jitters leave no ghost disc.
        if (progress < 0.05f) return

        val indicatorSize = with(scope) { 14.dp.toPx() }
        // The disc centre sits 1.8 radii in from the edge, so the 14dp disc clears that edge by
        // 0.8 radius.
        val gutter = indicatorSize * 1.8f
        val cx = if (incoming) gutter else scope.size.width - gutter
        val cy = scope.size.height / 2f

        // The disc peaks at 18% opacity while the chevron reaches full opacity.
        scope.drawCircle(
            color = accent.copy(alpha = 0.18f * progress),
            radius = indicatorSize,
            center = Offset(cx, cy),
        )

        val chevron = indicatorSize * 0.5f
        val stroke = with(scope) { 2.dp.toPx() }
        val alpha = progress
        val color = accent.copy(alpha = alpha)
        // The two strokes meet at cx - 0.5*chevron, forming a left-pointing chevron for both
        // bubble directions.
        scope.drawLine(
            color = color,
            start = Offset(cx + chevron * 0.4f, cy - chevron),
            end = Offset(cx - chevron * 0.5f, cy),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
        scope.drawLine(
            color = color,
            start = Offset(cx - chevron * 0.5f, cy),
            end = Offset(cx + chevron * 0.4f, cy + chevron),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
    }
}
