package com.selvevik.ui.components

import uniffi.messenger.ReactionInfo

// List key made of the emoji type and its unicode or custom id.
internal object ReactionInfoKey : (ReactionInfo) -> Any {
    /**
     * Missing unicode and custom id both fall back to an empty suffix, so such reactions share one
     * key.
     */
    override fun invoke(p1: ReactionInfo): Any = "${p1.emoji.emojiType}_${p1.emoji.unicode ?: p1.emoji.customId ?: ""}"
}
