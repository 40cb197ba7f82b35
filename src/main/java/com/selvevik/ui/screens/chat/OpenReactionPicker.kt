/*
 * Callback bound to one message that leaves the tap overlay for the reaction picker: it clears the
 * overlay id, stores the message as the picker's target, then sets the picker visible.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo

internal class OpenReactionPicker(
  private val msg: MessageInfo,
  private val tapOverlayMessageId: MutableState<Long?>,
  private val reactionPickerMessage: MutableState<MessageInfo?>,
  private val showReactionPicker: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    setTapOverlayMessageId(tapOverlayMessageId, null)
    setReactionPickerMessage(reactionPickerMessage, msg)
    setShowReactionPicker(showReactionPicker, true)
  }
}
