package com.selvevik.ui.screens.server

/**
 * Dismisses the delete confirmation without deleting.
 */
private class ClearConfirmDelete(private val confirmDelete: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        confirmDelete.value = null
    }
}
