/*
 * Sets the shared showDescriptionDialog flag to true and does nothing else.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ShowDescriptionDialogAction(
    private val showDescriptionDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showDescriptionDialog.value = true
    }
}
