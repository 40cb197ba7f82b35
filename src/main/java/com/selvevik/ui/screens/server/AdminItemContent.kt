/*
 * Renders one admin row of the lazy list, followed by a divider. It reads the current screen state
 * to decide whether the row may be removed and whether it shows as busy.
 */
package com.selvevik.ui.screens.server

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import uniffi.messenger.AdminAdminInfo

internal class AdminItemContent(
    private val items: List<AdminAdminInfo>,
    private val state: State<ServerAdminsState>,
    private val confirmRemove: MutableState<AdminAdminInfo?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val admin = items[index]
        // Removal needs isCurrentUserOwner() to be true and the row's admin not to be an owner.
        // For example, an owner viewing a non-owner admin gets true, and any owner row gets false.
        val canRemove = readServerAdminsState(state).isCurrentUserOwner() && !admin.isOwner
        AdminRow(
            admin = admin,
            canRemove = canRemove,
            isBusy = readServerAdminsState(state).busyUserId == admin.userId,
            onRemoveClick = ServerAdminsRequestRemove(admin, confirmRemove),
        )
        Divider()
    }
}
