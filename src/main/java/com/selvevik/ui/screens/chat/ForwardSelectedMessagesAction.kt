/*
 * Snapshots the selected message IDs into the forward state, then opens the forward dialog.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class ForwardSelectedMessagesAction(
    private val selectedMessages: State<Set<Long>>,
    private val forwardMultipleMessages: MutableState<List<Long>>,
    private val showForwardDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // toList copies the set, so later selection changes leave the forward list unchanged.
        forwardMultipleMessages.value = selectedMessages.value.toList()
        showForwardDialog.value = true
    }
}
