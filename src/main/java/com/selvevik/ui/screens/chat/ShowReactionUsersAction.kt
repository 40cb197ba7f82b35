/*
 * Opens the dialog listing who reacted, after recording which message and emoji that dialog should
 * show.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import uniffi.messenger.MessageInfo
import uniffi.messenger.ReactionInfo

internal class ShowReactionUsersAction(
    private val msg: MessageInfo,
    private val selectedReactionForUsersState: MutableState<Triple<Long, String, String>?>,
    private val showReactionUsersDialogState: MutableState<Boolean>,
) : (ReactionInfo) -> Unit {
    override fun invoke(reaction: ReactionInfo) {
        // The triple holds message id, emoji key and emoji type; if there is neither unicode nor
        // shortName, the key is the empty string.
        selectedReactionForUsersState.value = Triple(
            msg.id,
            reaction.emoji.unicode ?: reaction.emoji.shortName ?: "",
            reaction.emoji.emojiType,
        )
        showReactionUsersDialogState.value = true
    }
}
