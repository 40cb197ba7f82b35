/*
 * Click handler that launches saveEditedImage in the given coroutine scope with the current
 * bitmap, the edit state holders and the onSave callback.
 */
package com.selvevik.ui.components

import kotlinx.coroutines.launch

internal class SaveEditedImageAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val sourceBitmap: androidx.compose.runtime.MutableState<android.graphics.Bitmap?>,
    private val onSave: (String) -> Unit,
    private val ctx: android.content.Context,
    private val strokes: androidx.compose.runtime.snapshots.SnapshotStateList<EditorStroke>,
    private val rotation: androidx.compose.runtime.MutableIntState,
    private val cropRect: androidx.compose.runtime.MutableState<ImageRect?>,
) : () -> Unit {
    override fun invoke() {
        // Nothing is saved while no source bitmap is loaded.
        val bmp = sourceBitmap.value ?: return
        // invoke returns at once, and the coroutine uses the bitmap captured above even if the
        // state changes before it runs.
        scope.launch {
            saveEditedImage(onSave, ctx, bmp, strokes, rotation, cropRect)
        }
    }
}
