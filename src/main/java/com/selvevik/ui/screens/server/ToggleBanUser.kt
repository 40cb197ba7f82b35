/*
 * Callback for the ban confirmation: it first closes the dialog state, then asks the view model to
 * toggle this user's ban.
 */
package com.selvevik.ui.screens.server

internal class ToggleBanUser(private val viewModel: ServerUsersViewModel, private val user: uniffi.messenger.AdminUserInfo, private val confirmBan: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>) : () -> Unit {
    override fun invoke() {
        confirmBan.value = null
        viewModel.toggleBan(user)
    }
}
