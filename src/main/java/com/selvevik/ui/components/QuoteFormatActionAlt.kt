/*
 * Zero-argument callback that also passes both stored callbacks and FormatOption.QUOTE to
 * dispatch.
 */
package com.selvevik.ui.components

internal class QuoteFormatActionAlt(
    private val onFormatSelected: (FormatOption) -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() = dispatch(onFormatSelected, onDismiss, FormatOption.QUOTE)
}
