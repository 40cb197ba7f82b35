/*
 * Routes a tap on one message through the shared multi-select flag and a single overlay id, so at
 * most one message's overlay is open.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import uniffi.messenger.MessageInfo

/** В режиме выбора переключает выделение, иначе показывает или скрывает оверлей для этого сообщения. */
internal class ToggleTapOverlayAction(
    private val viewModel: ChatViewModel,
    private val msg: MessageInfo,
    private val isMultiSelectingState: State<Boolean>,
    private val tapOverlayMessageIdState: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        if (isMultiSelectingState.value) {
            viewModel.toggleMessageSelection(msg.id)
        } else {
            // Example: with overlay id 5, a tap on message 5 gives null, and a tap on message 7
            // moves it to 7.
            tapOverlayMessageIdState.value = if (tapOverlayMessageIdState.value == msg.id) null else msg.id
        }
    }
}
