/*
 * Wraps replying to one message as a no-argument callback handled by the view model.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.MessageInfo

internal class ReplyToMessageAction(
    private val viewModel: ChatViewModel,
    private val msg: MessageInfo,
) : () -> Unit {
    override fun invoke() {
        viewModel.replyToMessage(msg)
    }
}
