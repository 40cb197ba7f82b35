/*
 * Sends the current quick-reaction emoji to one message as a unicode reaction, closing the tap
 * overlay first.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import uniffi.messenger.MessageInfo

internal class QuickReactionAction(
    private val msg: MessageInfo,
    private val viewModel: ChatViewModel,
    private val tapOverlayMessageIdState: MutableState<Long?>,
    private val quickReactionState: State<String>,
) : () -> Unit {
    override fun invoke() {
        tapOverlayMessageIdState.value = null
        // Не отправляет повторно, если своя такая же реакция уже стоит
        if (msg.reactions.none { it.isMine && it.emoji.unicode == quickReactionState.value }) {
            // The emoji is read at tap time, so later changes to quickReactionState take effect
            // without a new action.
            viewModel.sendReaction(msg.id, quickReactionState.value, "unicode")
        }
    }
}
