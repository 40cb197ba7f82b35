/*
 * Closes the tapped-message overlay, then hands the message to the view model to pin it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo

internal fun PinAction(
    viewModel: ChatViewModel,
    msg: MessageInfo,
    tapOverlayMessageId: MutableState<Long?>,
) {
    tapOverlayMessageId.value = null
    viewModel.pinMessage(msg)
}
