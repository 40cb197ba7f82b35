/*
 * Binds one reaction to a click callback, giving a parameterless handler that forwards that
 * reaction when invoked.
 */
package com.selvevik.ui.components

import uniffi.messenger.ReactionInfo

internal class ReactionClickAction(
    private val onReactionClick: (ReactionInfo) -> Unit,
    private val reaction: ReactionInfo,
) : () -> Unit {
    override fun invoke() {
        onReactionClick(reaction)
    }
}
