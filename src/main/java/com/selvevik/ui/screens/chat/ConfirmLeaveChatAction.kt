/*
 * Function object that confirms leaving the chat on the view model, handing it the back callback.
 */
package com.selvevik.ui.screens.chat

internal class ConfirmLeaveChatAction(
    private val viewModel: ChatViewModel,
    private val onBack: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmLeaveChat(onBack)
    }
}
