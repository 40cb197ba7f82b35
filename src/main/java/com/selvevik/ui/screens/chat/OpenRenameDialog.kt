/*
 * Menu item callback that closes the menu and shows the rename dialog by flipping two shared state
 * flags.
 */
package com.selvevik.ui.screens.chat

internal class OpenRenameDialog(
    private val menuOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val showRenameDialog: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        menuOpen.value = false
        showRenameDialog.value = true
    }
}
