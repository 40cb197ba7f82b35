/*
 * Callback that closes the ban confirmation by setting the shared confirmBan state back to null.
 */
package com.selvevik.ui.screens.server

internal class ClearConfirmBan(private val confirmBan: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>) : () -> Unit {
    override fun invoke() {
        confirmBan.value = null
    }
}
