/*
 * Opens the bulk delete dialog by setting its shared visibility state to true.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ShowBulkDeleteDialogAction(
    private val showBulkDeleteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showBulkDeleteDialog.value = true
    }
}
