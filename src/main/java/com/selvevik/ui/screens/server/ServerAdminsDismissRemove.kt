/*
 * Sets the pending admin in confirmRemove to null and does not call any removal.
 */
package com.selvevik.ui.screens.server

import androidx.compose.runtime.MutableState
import uniffi.messenger.AdminAdminInfo

internal class ServerAdminsDismissRemove(
    private val confirmRemove: MutableState<AdminAdminInfo?>,
) : () -> Unit {
    override fun invoke() = setConfirmRemove(confirmRemove, null)
}
