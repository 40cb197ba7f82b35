/*
 * Confirm action for removing one admin: it clears the pending confirmation first, then asks the
 * view model to remove that admin by user id.
 */
package com.selvevik.ui.screens.server

import androidx.compose.runtime.MutableState
import uniffi.messenger.AdminAdminInfo

internal class ServerAdminsRemoveConfirm(
    private val viewModel: ServerAdminsViewModel,
    private val admin: AdminAdminInfo,
    private val confirmRemove: MutableState<AdminAdminInfo?>,
) : () -> Unit {
    override fun invoke() {
        setConfirmRemove(confirmRemove, null)
        viewModel.removeAdmin(admin.userId)
    }
}
