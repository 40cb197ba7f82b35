/*
 * Closes the tapped-message overlay and stores the message in selectTextMessage as the one whose
 * text is to be selected.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo

internal fun SelectTextAction(
    msg: MessageInfo,
    tapOverlayMessageId: MutableState<Long?>,
    selectTextMessage: MutableState<MessageInfo?>,
) {
    tapOverlayMessageId.value = null
    selectTextMessage.value = msg
}
