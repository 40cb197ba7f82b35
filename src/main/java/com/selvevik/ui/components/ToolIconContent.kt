/*
 * Builds icon content that shows the other tool rather than the current one, matching
 * ToggleToolAction's swap: a crop icon labelled crop while drawing, otherwise an edit icon
 * labelled draw. Reading tool.value inside the lambda makes the icon recompose when the tool
 * changes.
 */
package com.selvevik.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.selvevik.R

internal fun ToolIconContent(
    tool: androidx.compose.runtime.MutableState<EditorTool>,
): @Composable () -> Unit = {
    val toolIcon = if (tool.value == EditorTool.DRAW) Icons.Default.Crop else Icons.Default.Edit
    val toolDesc = if (tool.value == EditorTool.DRAW) R.string.crop else R.string.draw
    Icon(toolIcon, stringResource(toolDesc), tint = Color.White)
}
