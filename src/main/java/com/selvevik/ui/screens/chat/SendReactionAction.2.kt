/*
 * Resends a reaction bubble's emoji to that bubble's message, choosing the key by emoji type.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.MessageInfo
import uniffi.messenger.ReactionInfo

/** Отправка реакции-пузыря: ключ зависит от типа эмодзи (custom — по id, иначе unicode/shortName). */
internal class SendReactionAction(
    private val viewModel: ChatViewModel,
    private val msg: MessageInfo,
) : (ReactionInfo) -> Unit {
    override fun invoke(reaction: ReactionInfo) {
        val emojiType = reaction.emoji.emojiType
        val emojiKey = if (emojiType == "custom") {
            reaction.emoji.customId
        } else {
            reaction.emoji.unicode ?: reaction.emoji.shortName
        }
        // A null or empty key, for example a custom emoji without customId, sends nothing.
        if (!emojiKey.isNullOrEmpty()) {
            // reaction.isMine is forwarded so the view model knows whether this user already holds
            // the reaction.
            viewModel.sendReaction(msg.id, emojiKey, emojiType, reaction.isMine)
        }
    }
}
