/*
 * Menu item callback that closes the menu and shows the leave confirmation by flipping two shared
 * state flags.
 */
package com.selvevik.ui.screens.chat

internal class OpenLeaveConfirm(
    private val menuOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val showLeaveConfirm: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        menuOpen.value = false
        showLeaveConfirm.value = true
    }
}
