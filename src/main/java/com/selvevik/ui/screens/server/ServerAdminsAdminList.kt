/*
 * Fills a lazy column with one row per admin from the current screen state. Rows are keyed by user
 * id and all share a null content type.
 */
package com.selvevik.ui.screens.server

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import uniffi.messenger.AdminAdminInfo

internal class ServerAdminsAdminList(
    private val state: State<ServerAdminsState>,
    private val confirmRemove: MutableState<AdminAdminInfo?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The list is read once per invocation, and the key, contentType and row lambdas all index
        // this same snapshot.
        val items = readServerAdminsState(state).admins
        lazyColumn.items(
            items.size,
            key = AdminItemsKey(AdminUserIdKey, items),
            contentType = AdminItemsContentType(AdminItemsNullKey, items),
        ) { index ->
            with(AdminItemContent(items, state, confirmRemove)) { this@items.invoke(index) }
        }
    }
}
