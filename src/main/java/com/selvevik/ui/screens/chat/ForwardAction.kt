/*
 * Records the message to forward, sets the flag that shows the forward dialog, and then closes the
 * tapped-message overlay.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo

internal fun ForwardAction(
    msg: MessageInfo,
    forwardMessage: MutableState<MessageInfo?>,
    showForwardDialog: MutableState<Boolean>,
    tapOverlayMessageId: MutableState<Long?>,
) {
    forwardMessage.value = msg
    showForwardDialog.value = true
    tapOverlayMessageId.value = null
}
