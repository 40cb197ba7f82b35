/*
 * Zero-argument callback whose body is empty, so calling it does nothing.
 */
package com.selvevik.ui.screens.chat

private object ChatScreenKtMessageBubble13 : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
