/*
 * Sends the chosen emoji as a reaction to the bound message, passing "static", then exits
 * multi-select mode.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.MessageInfo

internal class SendReactionAction(
    private val viewModel: ChatViewModel,
    private val msg: MessageInfo,
) : (String) -> Unit {
    override fun invoke(emoji: String) {
        viewModel.sendReaction(msg.id, emoji, "static")
        viewModel.exitMultiSelect()
    }
}
