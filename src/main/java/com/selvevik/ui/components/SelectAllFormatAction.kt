/*
 * Zero-argument callback that passes both stored callbacks and FormatOption.SELECT_ALL to dispatch
 * when invoked.
 */
package com.selvevik.ui.components

internal class SelectAllFormatAction(
    private val onFormatSelected: (FormatOption) -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() =
        dispatch(onFormatSelected, onDismiss, FormatOption.SELECT_ALL)
}
