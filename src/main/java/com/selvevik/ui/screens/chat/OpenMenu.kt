package com.selvevik.ui.screens.chat

/**
 * Opens the overflow menu on the group info screen.
 */
private class OpenMenu(private val menuOpen: androidx.compose.runtime.MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        menuOpen.value = true
    }
}
