/*
 * Forwards the CUT option and both the format and dismiss callbacks to textFormattingMenuDispatch
 * when invoked as a zero-argument click action.
 */
package com.selvevik.ui.components

import kotlin.jvm.internal.Lambda

internal class TextFormattingMenuCutAction(
    private val onFormatSelected: (FormatOption) -> Unit,
    private val onDismiss: () -> Unit,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        textFormattingMenuDispatch(
            onFormatSelected = onFormatSelected,
            onDismiss = onDismiss,
            option = FormatOption.CUT,
        )
    }
}
