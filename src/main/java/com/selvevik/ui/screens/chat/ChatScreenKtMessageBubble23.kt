/*
 * Callback that receives a ReactionInfo and returns without using it.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.ReactionInfo

private object ChatScreenKtMessageBubble23 : (ReactionInfo) -> Unit {
    override fun invoke(info: ReactionInfo) {
        // No-op
    }
}
