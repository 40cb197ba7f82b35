/*
 * Callback that moves from the delete-mode choice to the final delete confirmation for this user.
 */
package com.selvevik.ui.screens.server

internal class ShowConfirmDelete(private val user: uniffi.messenger.AdminUserInfo, private val confirmDelete: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>, private val deleteTarget: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = user
        // Clearing deleteTarget closes the mode-choice step, so only the final confirmation stays
        // open.
        deleteTarget.value = null
    }
}
