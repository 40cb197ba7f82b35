/*
 * Copies a message's text to the clipboard and then closes the tapped-message overlay.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import uniffi.messenger.MessageInfo

internal fun CopyTextAction(
    msg: MessageInfo,
    clipboardManager: ClipboardManager,
    tapOverlayMessageId: MutableState<Long?>,
) {
    val text = msg.textContent ?: ""
    // When the text is null or empty, the clipboard is left as it was, but the overlay still
    // closes.
    if (text.isNotEmpty()) clipboardManager.setText(AnnotatedString(text))
    tapOverlayMessageId.value = null
}
