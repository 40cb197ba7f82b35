/*
 * Closes the tapped-message overlay, then asks the view model to unpin. Only the message id is
 * passed on.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo

internal fun UnpinAction(
    viewModel: ChatViewModel,
    msg: MessageInfo,
    tapOverlayMessageId: MutableState<Long?>,
) {
    tapOverlayMessageId.value = null
    viewModel.unpinMessage(msg.id)
}
