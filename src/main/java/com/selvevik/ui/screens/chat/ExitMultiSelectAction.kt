/*
 * Function object that tells the view model to leave multi-select mode.
 */
package com.selvevik.ui.screens.chat

internal class ExitMultiSelectAction(
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.exitMultiSelect()
    }
}
