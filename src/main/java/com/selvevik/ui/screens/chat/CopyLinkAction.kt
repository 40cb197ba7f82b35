/*
 * Closes the tapped-message overlay and puts a link to this message on the clipboard.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import uniffi.messenger.MessageInfo

internal fun CopyLinkAction(
    clipboardManager: ClipboardManager,
    viewModel: ChatViewModel,
    msg: MessageInfo,
    tapOverlayMessageId: MutableState<Long?>,
) {
    tapOverlayMessageId.value = null
    // The link puts the view model's chat id before the message id, so chat 5 and message 42 end
    // in /5/42.
    clipboardManager.setText(AnnotatedString("messenger://msg/${viewModel.chatId}/${msg.id}"))
}
