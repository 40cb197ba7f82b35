/*
 * Menu item callback that closes the menu and shows the description dialog by flipping two shared
 * state flags.
 */
package com.selvevik.ui.screens.chat

internal class OpenDescriptionDialog(
    private val menuOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val showDescriptionDialog: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        menuOpen.value = false
        showDescriptionDialog.value = true
    }
}
