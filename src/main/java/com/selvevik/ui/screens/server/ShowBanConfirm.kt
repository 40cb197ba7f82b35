/*
 * Callback that opens the ban confirmation for this user; confirmBan stays non-null until
 * ClearConfirmBan or ToggleBanUser resets it.
 */
package com.selvevik.ui.screens.server

internal class ShowBanConfirm(private val user: uniffi.messenger.AdminUserInfo, private val confirmBan: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>) : () -> Unit {
    override fun invoke() {
        confirmBan.value = user
    }
}
