/*
 * Closes the tapped-message overlay by clearing its id, then asks the view model to cancel sending
 * this message.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo

internal fun CancelSendAction(
    viewModel: ChatViewModel,
    msg: MessageInfo,
    tapOverlayMessageId: MutableState<Long?>,
) {
    tapOverlayMessageId.value = null
    viewModel.cancelSend(msg)
}
