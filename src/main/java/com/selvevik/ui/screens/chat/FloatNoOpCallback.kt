/*
 * Shared fraction callback that ignores every value it receives.
 */
package com.selvevik.ui.screens.chat

internal object FloatNoOpCallback : (Float) -> Unit {
    override fun invoke(fraction: Float) {
        // Default no-op progress callback.
    }
}
