/*
 * Finishes a freehand stroke by passing its points to onStrokeAdd, then empties the shared list
 * for the next stroke.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

private class EditorCanvasDragEnd(
    private val onStrokeAdd: Function1<List<Offset>, Unit>,
    private val currentPointsHolder: SnapshotStateList<Offset>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // toList copies the points, so the clear below leaves the passed stroke intact.
        onStrokeAdd.invoke(currentPointsHolder.toList())
        currentPointsHolder.clear()
    }
}
