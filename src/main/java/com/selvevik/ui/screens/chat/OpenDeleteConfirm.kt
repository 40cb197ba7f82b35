/*
 * Menu item callback that closes the menu and shows the delete confirmation by flipping two shared
 * state flags.
 */
package com.selvevik.ui.screens.chat

internal class OpenDeleteConfirm(
    private val menuOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val showDeleteConfirm: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        menuOpen.value = false
        showDeleteConfirm.value = true
    }
}
