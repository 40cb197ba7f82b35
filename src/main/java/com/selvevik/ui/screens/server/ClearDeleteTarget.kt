/*
 * Callback that clears the shared deleteTarget state, which ends the delete-mode step without
 * deleting anyone.
 */
package com.selvevik.ui.screens.server

internal class ClearDeleteTarget(private val deleteTarget: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>) : () -> Unit {
    override fun invoke() {
        deleteTarget.value = null
    }
}
