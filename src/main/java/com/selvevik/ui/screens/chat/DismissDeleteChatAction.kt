/*
 * Function object that dismisses the delete-chat confirmation on the view model.
 */
package com.selvevik.ui.screens.chat

internal class DismissDeleteChatAction(
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissDeleteChat()
    }
}
