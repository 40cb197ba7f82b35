/*
 * Reads the editor's current rotation, strokes and crop rectangle and passes them to
 * flattenAndSave, returning its nullable string, which saveEditedImage treats as a saved path.
 */
package com.selvevik.ui.components

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal fun flattenEditorImage(
    context: Context,
    src: Bitmap,
    rotationState: MutableIntState,
    strokes: SnapshotStateList<EditorStroke>,
    cropRectState: MutableState<ImageRect>,
): String? {
    return flattenAndSave(
        context,
        src,
        rotationState.intValue,
        strokes.toList(),
        cropRectState.value,
    )
}
