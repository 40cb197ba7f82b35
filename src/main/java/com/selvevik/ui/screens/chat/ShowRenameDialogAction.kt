/*
 * Raises the shared showRenameDialog flag; this action never clears it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ShowRenameDialogAction(
    private val showRenameDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showRenameDialog.value = true
    }
}
