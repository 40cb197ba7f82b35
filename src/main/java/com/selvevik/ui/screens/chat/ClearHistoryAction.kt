/*
 * Function object that asks the view model to confirm clearing history.
 */
package com.selvevik.ui.screens.chat

internal class ClearHistoryAction(
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmClearHistory()
    }
}
