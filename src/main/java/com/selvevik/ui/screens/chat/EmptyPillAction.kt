/*
 * Shared click action that does nothing when invoked.
 */
package com.selvevik.ui.screens.chat

internal object EmptyPillAction : () -> Unit {
    override fun invoke() {
        // Default no-op click action.
    }
}
