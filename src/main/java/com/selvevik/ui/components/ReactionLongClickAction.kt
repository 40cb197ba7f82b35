/*
 * Binds one reaction to a long-click callback, giving a parameterless handler that forwards that
 * reaction when invoked.
 */
package com.selvevik.ui.components

import uniffi.messenger.ReactionInfo

internal class ReactionLongClickAction(
    private val onReactionLongClick: (ReactionInfo) -> Unit,
    private val reaction: ReactionInfo,
) : () -> Unit {
    override fun invoke() {
        onReactionLongClick(reaction)
    }
}
