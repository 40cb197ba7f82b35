package com.selvevik.ui.screens.chat

/**
 * Callback that does nothing.
 */
internal object ChatEmptyCallback : () -> Unit {
    /**
     * Shared stateless no-op, used where a click lambda is required but there is nothing to do.
     */
    override fun invoke() {
    }
}
