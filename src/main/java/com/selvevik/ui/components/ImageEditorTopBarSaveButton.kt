/*
 * Returns the editor top bar's save control as a RowScope content lambda holding one IconButton.
 * Its click handler is a SaveEditedImageAction given these same state holders, so the bitmap is
 * read when the button is pressed, not when this lambda is built.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal fun ImageEditorTopBarSaveButton(
    scope: kotlinx.coroutines.CoroutineScope,
    sourceBitmap: androidx.compose.runtime.MutableState<android.graphics.Bitmap?>,
    onSave: (String) -> Unit,
    ctx: android.content.Context,
    strokes: androidx.compose.runtime.snapshots.SnapshotStateList<EditorStroke>,
    rotation: androidx.compose.runtime.MutableIntState,
    cropRect: androidx.compose.runtime.MutableState<ImageRect?>,
): @Composable RowScope.() -> Unit = {
    IconButton(
        onClick = SaveEditedImageAction(scope, sourceBitmap, onSave, ctx, strokes, rotation, cropRect),
        content = ComposableSingletonsImageEditorKt.lambda_3,
    )
}
