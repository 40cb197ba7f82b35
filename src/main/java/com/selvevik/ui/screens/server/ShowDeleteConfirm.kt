/*
 * Callback that starts deleting this user by opening the delete-mode choice.
 */
package com.selvevik.ui.screens.server

internal class ShowDeleteConfirm(private val user: uniffi.messenger.AdminUserInfo, private val deleteTarget: androidx.compose.runtime.MutableState<uniffi.messenger.AdminUserInfo?>, private val deleteMode: androidx.compose.runtime.MutableState<String>) : () -> Unit {
    override fun invoke() {
        deleteTarget.value = user
        // Setting the mode back to "anonymize" makes it the default every time, so an earlier
        // "hard" choice does not carry over.
        deleteMode.value = "anonymize"
    }
}
