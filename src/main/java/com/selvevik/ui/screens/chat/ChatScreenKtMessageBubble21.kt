/*
 * Callback that takes a millisecond offset, ignores it and does nothing.
 */
package com.selvevik.ui.screens.chat

private object ChatScreenKtMessageBubble21 : (Long) -> Unit {
    override fun invoke(offsetMs: Long) {
        // No-op
    }
}
