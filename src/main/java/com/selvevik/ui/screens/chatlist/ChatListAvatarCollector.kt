/*
 * Starts avatar loads for chat peers each time a chat list arrives: distinct non-null peerAvatarId
 * values missing from the view model's _avatarUris map each get a load launched in the given
 * scope.
 */
package com.selvevik.ui.screens.chatlist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import uniffi.messenger.ChatInfo

// Flow-collector side effects for ChatListViewModel init
internal class ChatListAvatarCollector(
    private val viewModel: ChatListViewModel,
    private val scope: CoroutineScope
) : FlowCollector<List<ChatInfo>> {
    override suspend fun emit(value: List<ChatInfo>) {
        value
            .mapNotNull { it.peerAvatarId }
            .distinct()
            .forEach { avatarId ->
                if (!viewModel._avatarUris.value.containsKey(avatarId)) {
                    scope.launch {
                        val uri = viewModel.repository.loadAvatarUri(avatarId)
                        // A null URI adds nothing, so that ID is tried again on a later chat list
                        // emission.
                        if (uri != null) {
                            viewModel._avatarUris.update { it + (avatarId to uri) }
                        }
                    }
                }
            }
    }
}
