/*
 * Reaction callback that takes a ReactionInfo and does nothing with it.
 */
package com.selvevik.ui.components

import uniffi.messenger.ReactionInfo

internal object ReactionBarNoOpAction : (ReactionInfo) -> Unit {
    override fun invoke(p1: ReactionInfo) {}
}
