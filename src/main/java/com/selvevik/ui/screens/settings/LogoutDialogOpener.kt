/*
 * Click callback that sets the caller's shared logout dialog flag to true.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class LogoutDialogOpener(private val showLogoutDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLogoutDialog.value = true
    }
}
