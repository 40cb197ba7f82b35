/*
 * Wraps opening a message's comments as a no-argument callback delegating to the view model.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.MessageInfo

internal class OpenCommentsAction(
    private val viewModel: ChatViewModel,
    private val msg: MessageInfo,
) : () -> Unit {
    override fun invoke() {
        viewModel.openComments(msg)
    }
}
