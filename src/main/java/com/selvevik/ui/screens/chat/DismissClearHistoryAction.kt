/*
 * Function object that dismisses the clear-history confirmation on the view model.
 */
package com.selvevik.ui.screens.chat

internal class DismissClearHistoryAction(
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissClearHistory()
    }
}
