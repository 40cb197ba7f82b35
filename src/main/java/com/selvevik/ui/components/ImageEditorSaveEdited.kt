/*
 * Flattens the edits on the IO dispatcher, then reports the saved path through onSave once back in
 * the caller's context.
 */
package com.selvevik.ui.components

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun saveEditedImage(
    context: Context,
    src: Bitmap,
    strokes: SnapshotStateList<EditorStroke>,
    rotationState: MutableIntState,
    cropRectState: MutableState<ImageRect>,
    onSave: Function1<String, Unit>,
) {
    val path = withContext(Dispatchers.IO) {
        flattenEditorImage(context, src, rotationState, strokes, cropRectState)
    }
    // When flattenEditorImage returns a null path, nothing is reported and onSave is not called.
    if (path != null) {
        onSave.invoke(path)
    }
}
