/*
 * Confirm handler for the rename dialog that calls exactly one of onConfirm or onDismiss, based on
 * the title held in titleState.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.runtime.MutableState

internal class RenameTopicDialogConfirm(
    private val initial: String,
    private val onConfirm: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val titleState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // A blank or unchanged title only closes the dialog
        if (renameTopicDialogTitle(titleState).isNotBlank() && renameTopicDialogTitle(titleState).trim() != initial) {
            onConfirm(renameTopicDialogTitle(titleState).trim())
        } else {
            onDismiss()
        }
    }
}
