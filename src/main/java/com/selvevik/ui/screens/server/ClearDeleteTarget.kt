package com.selvevik.ui.screens.server

/**
 * Dismisses the delete-mode picker without deleting anything.
 */
private class ClearDeleteTarget(private val deleteTarget: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        deleteTarget.value = null
    }
}
