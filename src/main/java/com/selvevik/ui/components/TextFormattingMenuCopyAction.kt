/*
 * Forwards the COPY option, together with both callbacks, to textFormattingMenuDispatch when
 * invoked as a zero-argument click action.
 */
package com.selvevik.ui.components

import kotlin.jvm.internal.Lambda

internal class TextFormattingMenuCopyAction(
    private val onFormatSelected: (FormatOption) -> Unit,
    private val onDismiss: () -> Unit,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        textFormattingMenuDispatch(
            onFormatSelected = onFormatSelected,
            onDismiss = onDismiss,
            option = FormatOption.COPY,
        )
    }
}
