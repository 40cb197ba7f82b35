/*
 * Makes the message the reply target in the view model and closes the tapped-message overlay. It
 * then requests focus on the given FocusRequester.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import uniffi.messenger.MessageInfo

internal fun ReplyAction(
    viewModel: ChatViewModel,
    msg: MessageInfo,
    tapOverlayMessageId: MutableState<Long?>,
    focusRequester: FocusRequester,
) {
    viewModel.replyToMessage(msg)
    tapOverlayMessageId.value = null
    // Focus request failures are ignored
    runCatching { focusRequester.requestFocus() }
}
