package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Opens the forward dialog for the currently selected messages.
 *
 * Copies the selected ids into `forwardMultipleMessages`, then sets
 * `showForwardDialog` to `true`.
 */
internal class ForwardSelectedMessagesAction(
    private val selectedMessagesDelegate: State<Set<Long>>,
    private val forwardMultipleMessagesDelegate: MutableState<List<Long>>,
    private val showForwardDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The selected set is copied into a list, so the dialog keeps these ids even if the
        // selection changes later. The set makes them unique.
        setForwardMultipleMessages(forwardMultipleMessagesDelegate, selectedMessagesDelegate.value.toList())
        setShowForwardDialog(showForwardDialogDelegate, true)
    }
}
