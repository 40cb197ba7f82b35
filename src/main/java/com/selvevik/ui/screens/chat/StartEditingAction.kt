/*
 * Wraps starting an edit of one message as a no-argument callback that also closes the tap
 * overlay.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo

internal class StartEditingAction(
    private val viewModel: ChatViewModel,
    private val msg: MessageInfo,
    private val tapOverlayMessageIdState: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.startEditing(msg)
        tapOverlayMessageIdState.value = null
    }
}
