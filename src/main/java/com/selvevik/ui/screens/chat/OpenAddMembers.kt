/*
 * Menu item callback that closes the menu and shows the add-members view by flipping two shared
 * state flags.
 */
package com.selvevik.ui.screens.chat

internal class OpenAddMembers(
    private val menuOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val showAddMembers: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        menuOpen.value = false
        showAddMembers.value = true
    }
}
