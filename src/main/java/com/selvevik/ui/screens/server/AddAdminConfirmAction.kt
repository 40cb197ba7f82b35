/*
 * Calls onConfirm with the user id, and skips the call when uid is null.
 */
package com.selvevik.ui.screens.server

internal class AddAdminConfirmAction(
    private val uid: Long?,
    private val onConfirm: (Long) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (uid != null) onConfirm(uid)
    }
}
