/*
 * Forwards the PASTE option, the same one the paste action sends, with both callbacks to
 * textFormattingMenuDispatch when this zero-argument action is invoked.
 */
package com.selvevik.ui.components

import kotlin.jvm.internal.Lambda

internal class TextFormattingMenuSecondPasteAction(
    private val onFormatSelected: (FormatOption) -> Unit,
    private val onDismiss: () -> Unit,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        textFormattingMenuDispatch(
            onFormatSelected = onFormatSelected,
            onDismiss = onDismiss,
            option = FormatOption.PASTE,
        )
    }
}
