/*
 * Fills a lazy list with one user row plus a divider per entry of the already-filtered list,
 * giving each row ban and delete actions bound to the shared dialog state.
 */
package com.selvevik.ui.screens.server

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Divider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import uniffi.messenger.AdminUserInfo

internal class ServerUsersListContent(
    private val filtered: List<AdminUserInfo>,
    private val sDelegate: State<ServerUsersState>,
    private val confirmBanDelegate: MutableState<AdminUserInfo?>,
    private val deleteTargetDelegate: MutableState<AdminUserInfo?>,
    private val deleteModeDelegate: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Keys rows by user id, so duplicate ids would break the lazy list.
        lazyListScope.items(filtered, key = { it.id }) { user ->
            val busy = sDelegate.value.busyUserId == user.id
            UserRow(
                user,
                busy,
                ServerUsersBanAction(user, confirmBanDelegate),
                ServerUsersDeleteAction(user, deleteTargetDelegate, deleteModeDelegate)
            )
            Divider()
        }
    }
}
