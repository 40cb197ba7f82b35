/*
 * Closes the tapped-message overlay, then asks the view model to retry sending. No message is
 * passed.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal fun RetryAction(
    viewModel: ChatViewModel,
    tapOverlayMessageId: MutableState<Long?>,
) {
    tapOverlayMessageId.value = null
    viewModel.retrySend()
}
