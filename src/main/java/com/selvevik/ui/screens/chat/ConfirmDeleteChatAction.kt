/*
 * Function object that confirms chat deletion on the view model, handing it the back callback.
 */
package com.selvevik.ui.screens.chat

internal class ConfirmDeleteChatAction(
    private val viewModel: ChatViewModel,
    private val onBack: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmDeleteChat(onBack)
    }
}
