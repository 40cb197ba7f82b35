/*
 * Bundles one message's download into a no-argument callback that also dismisses the tap overlay.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo

internal class DownloadMessageAction(
    private val viewModel: ChatViewModel,
    private val msg: MessageInfo,
    private val tapOverlayMessageIdState: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.downloadMessage(msg)
        // Null here means no message has its overlay open.
        tapOverlayMessageIdState.value = null
    }
}
