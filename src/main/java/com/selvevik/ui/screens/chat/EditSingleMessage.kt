/*
 * Callback that, given a message, starts editing it and then leaves multi-select mode; with a null
 * message it does nothing.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.MessageInfo

private class EditSingleMessage(
    private val singleMessage: MessageInfo?,
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        val msg = singleMessage ?: return
        viewModel.startEditing(msg)
        viewModel.exitMultiSelect()
    }
}
