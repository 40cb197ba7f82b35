/*
 * Zero-argument callback that passes both stored callbacks and FormatOption.PLAIN to dispatch.
 */
package com.selvevik.ui.components

internal class PlainFormatAction(
    private val onFormatSelected: (FormatOption) -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() = dispatch(onFormatSelected, onDismiss, FormatOption.PLAIN)
}
