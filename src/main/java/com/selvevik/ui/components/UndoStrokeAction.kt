/*
 * Removes the most recently added stroke; an empty list is left unchanged.
 */
package com.selvevik.ui.components

internal class UndoStrokeAction(
    private val strokes: androidx.compose.runtime.snapshots.SnapshotStateList<EditorStroke>,
) : () -> Unit {
    override fun invoke() {
        if (strokes.isNotEmpty()) strokes.removeAt(strokes.lastIndex)
    }
}
