/*
 * Keys each admin row by its userId, so keys follow user ids.
 */
package com.selvevik.ui.screens.server

import uniffi.messenger.AdminAdminInfo

internal object AdminUserIdKey : (AdminAdminInfo) -> Any {
    override fun invoke(item: AdminAdminInfo) = item.userId
}
