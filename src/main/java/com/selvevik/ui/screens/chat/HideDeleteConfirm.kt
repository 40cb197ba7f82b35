/*
 * Dismiss callback that hides the delete confirmation by clearing its shared flag, without
 * deleting anything.
 */
package com.selvevik.ui.screens.chat

internal class HideDeleteConfirm(
    private val showDeleteConfirm: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        this.showDeleteConfirm.value = false
    }
}
