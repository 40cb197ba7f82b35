/*
 * Action object that sets the caller's shared delete-account dialog flag to true whenever it is
 * invoked.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class DeleteAccountDialogOpener(private val showDeleteAccountDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDeleteAccountDialog.value = true
    }
}
