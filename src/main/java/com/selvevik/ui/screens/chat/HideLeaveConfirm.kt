/*
 * Dismiss callback that hides the leave confirmation by clearing its shared flag, without leaving
 * the chat.
 */
package com.selvevik.ui.screens.chat

internal class HideLeaveConfirm(
    private val showLeaveConfirm: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        this.showLeaveConfirm.value = false
    }
}
