/*
 * Callback for the final delete confirmation: it asks the view model to delete this user, then
 * closes the confirmation.
 */
package com.selvevik.ui.screens.server

internal class ConfirmDeleteUser(private val viewModel: ServerUsersViewModel, private val user: uniffi.messenger.AdminUserInfo, private val deleteMode: androidx.compose.runtime.MutableState<String>, private val confirmDelete: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>) : () -> Unit {
    override fun invoke() {
        // deleteMode is read at click time, so the most recent "anonymize" or "hard" selection is
        // the one used.
        viewModel.deleteUser(user, deleteMode.value)
        confirmDelete.value = null
    }
}
