package com.selvevik.ui.screens.server

/**
 * Dismisses the ban confirmation without changing the user.
 */
private class ClearConfirmBan(private val confirmBan: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        confirmBan.value = null
    }
}
