/*
 * Sets the showAddDialog flag to false through setShowAddDialog.
 */
package com.selvevik.ui.screens.server

import androidx.compose.runtime.MutableState

internal class ServerAdminsHideAddDialog(
    private val showAddDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = setShowAddDialog(showAddDialog, false)
}
