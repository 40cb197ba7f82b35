/*
 * Whenever a connection status arrives, whatever its value, loads missing avatars for the peers in
 * the view model's current chat list. It reads a snapshot of chats at emit time, reduces it to
 * distinct non-null peerAvatarId values, and launches a load in the given scope for each ID absent
 * from _avatarUris.
 */
package com.selvevik.ui.screens.chatlist

import com.selvevik.data.repository.ConnectionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Flow-collector side effects for ChatListViewModel init
internal class ConnectionAvatarCollector(
    private val viewModel: ChatListViewModel,
    private val scope: CoroutineScope
) : FlowCollector<ConnectionStatus> {
    override suspend fun emit(status: ConnectionStatus) {
        // Load missing avatars for all chat peers
        viewModel.chats.value
            .mapNotNull { it.peerAvatarId }
            .distinct()
            .forEach { avatarId ->
                if (!viewModel._avatarUris.value.containsKey(avatarId)) {
                    scope.launch {
                        val uri = viewModel.repository.loadAvatarUri(avatarId)
                        if (uri != null) {
                            viewModel._avatarUris.update { it + (avatarId to uri) }
                        }
                    }
                }
            }
    }
}
