/*
 * Sets the shared showSourceMenu flag to true, with the same effect as ShowSourceMenuAction.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ShowSourceMenuAlternateAction(
    private val showSourceMenu: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showSourceMenu.value = true
    }
}
