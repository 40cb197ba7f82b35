/*
 * Callback that stores "anonymize" as the shared delete mode, which ConfirmDeleteUser later passes
 * to deleteUser.
 */
package com.selvevik.ui.screens.server

internal class SelectAnonymizeMode(private val deleteMode: androidx.compose.runtime.MutableState<String>) : () -> Unit {
    override fun invoke() {
        deleteMode.value = "anonymize"
    }
}
