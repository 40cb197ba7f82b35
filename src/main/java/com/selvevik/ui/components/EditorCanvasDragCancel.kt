/*
 * When a drawing gesture is cancelled, drops the in-progress points without calling onStrokeAdd,
 * so no partial stroke is kept.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

private class EditorCanvasDragCancel(
    private val currentPointsHolder: SnapshotStateList<Offset>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        currentPointsHolder.clear()
    }
}
