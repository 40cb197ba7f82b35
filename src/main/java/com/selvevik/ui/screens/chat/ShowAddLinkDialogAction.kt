/*
 * Function object that sets the add-link dialog flag to true, asking the UI to show it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ShowAddLinkDialogAction(
    private val showAddLinkDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAddLinkDialogState.value = true
    }
}
