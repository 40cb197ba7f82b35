/*
 * Closes the tapped-message overlay and stores the message in translateMessage as the one to
 * translate.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo

internal fun TranslateAction(
    msg: MessageInfo,
    tapOverlayMessageId: MutableState<Long?>,
    translateMessage: MutableState<MessageInfo?>,
) {
    tapOverlayMessageId.value = null
    translateMessage.value = msg
}
