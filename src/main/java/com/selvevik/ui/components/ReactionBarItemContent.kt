/*
 * Renders the reaction at index i of the held list as a ReactionChip. Its click and long click are
 * wrapped in small action objects that hand that same ReactionInfo back to the matching callback.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import uniffi.messenger.ReactionInfo

internal class ReactionBarItemContent(
    private val items: List<ReactionInfo>,
    private val onReactionClick: (ReactionInfo) -> Unit,
    private val onReactionLongClick: (ReactionInfo) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        with(scope) {
        val info = items[i]
        // Uses the unicode emoji, else the short name, else a question mark, so the chip always
        // has a label.
        val emoji = info.emoji.unicode ?: info.emoji.shortName ?: "?"
        ReactionChip(
            emoji = emoji,
            count = info.count.toInt(),
            isMine = info.isMine,
            onClick = ReactionClickAction(onReactionClick, info),
            onLongClick = ReactionLongClickAction(onReactionLongClick, info),
        )
    }
    }
}
