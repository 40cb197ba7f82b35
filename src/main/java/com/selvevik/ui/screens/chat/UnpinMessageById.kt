/*
 * Callback that passes the given message id to the view model's unpinMessage.
 */
package com.selvevik.ui.screens.chat

private class UnpinMessageById(
    private val viewModel: ChatViewModel,
) : (Long) -> Unit {
    override fun invoke(it: Long) {
        viewModel.unpinMessage(it)
    }
}
