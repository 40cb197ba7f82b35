/*
 * Sets the shared showAddDialog flag to true; invoking it again while true changes nothing.
 */
package com.selvevik.ui.screens.contacts

import androidx.compose.runtime.MutableState

/**
 * Opens the add-contact dialog.
 */
private class ShowAddDialogAction(
    private val showAddDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAddDialog.value = true
    }
}
