/*
 * Opens the timeout dialog by setting its shared visibility state to true.
 */
package com.selvevik.ui.screens.sessions

import androidx.compose.runtime.MutableState

internal class ShowTimeoutDialogAction(
    private val showTimeoutDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTimeoutDialog.value = true
    }
}
