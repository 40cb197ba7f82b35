/*
 * Confirms terminate-all by hiding the dialog and then calling terminateAllOther on the view
 * model.
 */
package com.selvevik.ui.screens.sessions

import androidx.compose.runtime.MutableState

internal class TerminateAllOtherAction(
    private val viewModel: ActiveSessionsViewModel,
    private val showTerminateAllDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The dialog is hidden first, so it closes before the view model call runs.
        showTerminateAllDialog.value = false
        viewModel.terminateAllOther()
    }
}
