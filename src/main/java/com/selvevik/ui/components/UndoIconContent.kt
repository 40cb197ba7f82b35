/*
 * Builds a white undo icon, labelled with the cancel string, that dims to 30% alpha unless strokes
 * exist and the draw tool is active. Reading both states inside the lambda makes the tint
 * recompose when either changes.
 */
package com.selvevik.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.selvevik.R

internal fun UndoIconContent(
    strokes: androidx.compose.runtime.snapshots.SnapshotStateList<EditorStroke>,
    tool: androidx.compose.runtime.MutableState<EditorTool>,
): @Composable () -> Unit = {
    Icon(
        Icons.Default.Undo,
        stringResource(R.string.cancel),
        tint = if (strokes.isNotEmpty() && tool.value == EditorTool.DRAW) Color.White else Color.White.copy(
            alpha = 0.3f,
        ),
    )
}
