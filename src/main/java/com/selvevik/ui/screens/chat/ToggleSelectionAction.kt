/*
 * Decides from the shared multi-select flag whether a gesture on a message toggles its selection
 * or starts multi-select with it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import uniffi.messenger.MessageInfo

/** В режиме выбора переключает выделение сообщения, иначе входит в мультиселект (сбросив оверлей). */
internal class ToggleSelectionAction(
    private val viewModel: ChatViewModel,
    private val msg: MessageInfo,
    private val isMultiSelectingState: State<Boolean>,
    private val tapOverlayMessageIdState: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        // The flag is read at call time, not when the action is built, so the current mode always
        // decides.
        if (isMultiSelectingState.value) {
            viewModel.toggleMessageSelection(msg.id)
        } else {
            viewModel.enterMultiSelectWith(msg.id)
            tapOverlayMessageIdState.value = null
        }
    }
}
