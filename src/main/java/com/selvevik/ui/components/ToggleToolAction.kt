/*
 * Switches the tool: DRAW becomes CROP, and any other tool becomes DRAW.
 */
package com.selvevik.ui.components

internal class ToggleToolAction(
    private val tool: androidx.compose.runtime.MutableState<EditorTool>,
) : () -> Unit {
    override fun invoke() {
        tool.value = if (tool.value == EditorTool.DRAW) EditorTool.CROP else EditorTool.DRAW
    }
}
