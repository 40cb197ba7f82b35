package com.selvevik.ui.screens.chat

/**
 * Closes the overflow menu without choosing an item.
 */
private class CloseMenu(private val menuOpen: androidx.compose.runtime.MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        menuOpen.value = false
    }
}
