/*
 * Adapts the view model's reply cancellation into a plain no-argument callback.
 */
package com.selvevik.ui.screens.chat

internal class CancelReplyAction(
    private val viewModel: ChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.cancelReply()
    }
}
