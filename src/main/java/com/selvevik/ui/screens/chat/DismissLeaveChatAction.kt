/*
 * Function object that dismisses the leave-chat confirmation on the view model.
 */
package com.selvevik.ui.screens.chat

internal class DismissLeaveChatAction(
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissLeaveChat()
    }
}
