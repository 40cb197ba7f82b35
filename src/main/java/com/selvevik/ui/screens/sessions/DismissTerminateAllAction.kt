/*
 * Closes the terminate-all confirmation dialog by setting its shared visibility state back to
 * false.
 */
package com.selvevik.ui.screens.sessions

import androidx.compose.runtime.MutableState

internal class DismissTerminateAllAction(
    private val showTerminateAllDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTerminateAllDialog.value = false
    }
}
