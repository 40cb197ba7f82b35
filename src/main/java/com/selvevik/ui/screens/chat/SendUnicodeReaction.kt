/*
 * Callback bound to one message: sends the given emoji string to the view model as a "unicode"
 * reaction on that message's id, then clears the tap-overlay id.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo

internal class SendUnicodeReaction(
  private val viewModel: ChatViewModel,
  private val msg: MessageInfo,
  private val tapOverlayMessageId: MutableState<Long?>,
) : (String) -> Unit {
  override fun invoke(emojiUnicode: String) {
    viewModel.sendReaction(msg.id, emojiUnicode, "unicode")
    setTapOverlayMessageId(tapOverlayMessageId, null)
  }
}
