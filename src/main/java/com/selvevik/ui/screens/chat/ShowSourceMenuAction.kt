/*
 * Sets the shared showSourceMenu flag to true and does nothing else.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ShowSourceMenuAction(
    private val showSourceMenu: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showSourceMenu.value = true
    }
}
