/*
 * Click handler that only forwards to the given dismiss callback.
 */
package com.selvevik.ui.screens.chat

internal class DismissOverlayAction(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
