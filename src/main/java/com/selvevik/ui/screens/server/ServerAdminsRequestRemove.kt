/*
 * Stores the tapped admin in confirmRemove as the admin awaiting confirmation; nothing is removed
 * at this step.
 */
package com.selvevik.ui.screens.server

import androidx.compose.runtime.MutableState
import uniffi.messenger.AdminAdminInfo

internal class ServerAdminsRequestRemove(
    private val admin: AdminAdminInfo,
    private val confirmRemove: MutableState<AdminAdminInfo?>,
) : () -> Unit {
    override fun invoke() = setConfirmRemove(confirmRemove, admin)
}
