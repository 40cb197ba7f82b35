/*
 * Starts a reply to the first selected message and leaves selection mode, returning early without
 * doing anything if nothing is selected or the message isn't loaded.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.State
import uniffi.messenger.MessageInfo

internal fun replySelectedMessageAction(viewModel: ChatViewModel, messages: State<List<MessageInfo>>, selectedMessages: State<Set<Long>>) {
    val selId = selectedMessages.value.firstOrNull() ?: return
    val messageToReply = messages.value.find { it.id == selId } ?: return
    viewModel.replyToMessage(messageToReply)
    viewModel.exitMultiSelect()
}
