/*
 * Extends the in-progress freehand stroke on each drag event, after EditorCanvasDragStart seeds it
 * and before EditorCanvasDragEnd hands it on.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

private class EditorCanvasDrag(
    private val currentPointsHolder: SnapshotStateList<Offset>,
    private val canvasW: Float,
    private val canvasH: Float,
    private val imgW: Float,
    private val imgH: Float,
    private val rotation: Int,
) : Lambda<Unit>(2), Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // Points are stored in image coordinates via canvasToImage, which receives the canvas and
        // image sizes and the rotation.
        currentPointsHolder.add(
            canvasToImage(change.position, this.canvasW, canvasH, imgW, imgH, rotation)
        )
        change.consume()
    }
}
