/*
 * Opens the reaction picker for one message: it records the message as the picker's target, then
 * sets the flag that shows it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo

internal class ShowReactionPickerAction(
    private val msg: MessageInfo,
    private val reactionPickerMessageState: MutableState<MessageInfo?>,
    private val showReactionPickerState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        reactionPickerMessageState.value = msg
        showReactionPickerState.value = true
    }
}
