/*
 * Starts a new freehand stroke in the shared point list, which EditorCanvasDrag extends and
 * EditorCanvasDragEnd or EditorCanvasDragCancel empties.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/** Begin a freehand stroke at the touched point. */
private class EditorCanvasDragStart(
    private val currentPointsHolder: SnapshotStateList<Offset>,
    private val canvasW: Float,
    private val canvasH: Float,
    private val imgW: Float,
    private val imgH: Float,
    private val rotation: Int,
) : Lambda<Unit>(1), Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        // Clearing first makes the touched point the stroke's first point, even if an earlier
        // gesture left points behind.
        currentPointsHolder.clear()
        currentPointsHolder.add(canvasToImage(offset, canvasW, canvasH, imgW, imgH, rotation))
    }
}
