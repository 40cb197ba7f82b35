/*
 * Callback that calls unpinMessage on the view model with a null id.
 */
package com.selvevik.ui.screens.chat

private class UnpinCurrentMessage(
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.unpinMessage(null)
    }
}
