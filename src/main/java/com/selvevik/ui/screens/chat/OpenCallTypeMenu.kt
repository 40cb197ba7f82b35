package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

/**
 * Click action for the chat header call button: shows the call type menu.
 */
internal class OpenCallTypeMenu(
    private val showCallTypeMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only opens the menu; the menu itself is responsible for resetting this flag to false.
        showCallTypeMenu.value = true
    }
}
