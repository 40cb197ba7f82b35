/*
 * Turns a finished gesture's points into an EditorStroke in the current colour, 8 wide, and
 * appends it to the shared stroke list.
 */
package com.selvevik.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

internal class StrokeFinishedAction(
    private val strokes: androidx.compose.runtime.snapshots.SnapshotStateList<EditorStroke>,
    private val currentColor: androidx.compose.runtime.MutableState<Color>,
) : (List<Offset>) -> Unit {
    override fun invoke(points: List<Offset>) {
        // A single point makes no stroke; toList gives the stroke its own copy of the points.
        if (points.size > 1) strokes += EditorStroke(currentColor.value, 8f, points.toList())
    }
}
