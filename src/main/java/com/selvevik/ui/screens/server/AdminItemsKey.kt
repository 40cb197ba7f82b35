/*
 * Turns a list index into the key of the admin at that index.
 */
package com.selvevik.ui.screens.server

import uniffi.messenger.AdminAdminInfo

internal class AdminItemsKey(
    private val key: (AdminAdminInfo) -> Any,
    private val items: List<AdminAdminInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
