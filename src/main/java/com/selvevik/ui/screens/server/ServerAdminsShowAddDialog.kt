/*
 * Sets the showAddDialog flag to true through setShowAddDialog.
 */
package com.selvevik.ui.screens.server

import androidx.compose.runtime.MutableState

internal class ServerAdminsShowAddDialog(
    private val showAddDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = setShowAddDialog(showAddDialog, true)
}
