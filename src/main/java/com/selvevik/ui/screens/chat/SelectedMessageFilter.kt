/*
 * Predicate that accepts a message only when its id is in the selected-id set, which is read anew
 * on each call.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.State

import uniffi.messenger.MessageInfo

internal class SelectedMessageFilter(
    private val selectedMessages: State<Set<Long>>,
) : (MessageInfo) -> Boolean {
    override fun invoke(msg: MessageInfo): Boolean = selectedMessages.value.contains(msg.id)
}
