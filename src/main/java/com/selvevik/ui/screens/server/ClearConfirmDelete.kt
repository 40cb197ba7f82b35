/*
 * Callback that closes the final delete confirmation by setting the shared confirmDelete state
 * back to null.
 */
package com.selvevik.ui.screens.server

internal class ClearConfirmDelete(private val confirmDelete: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = null
    }
}
