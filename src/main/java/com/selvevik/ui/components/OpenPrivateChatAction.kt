/*
 * Click handler for a contact. It launches a coroutine in the given scope, asks the view model for
 * a private chat with that contact, and then opens that chat under the given name.
 */
package com.selvevik.ui.components

import com.selvevik.ui.screens.chatlist.ChatListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.messenger.ContactInfo

private class OpenPrivateChatAction(
    private val scope: CoroutineScope,
    private val viewModel: ChatListViewModel,
    private val contact: ContactInfo,
    private val onOpenChat: (Long, String) -> Unit,
    private val name: String,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // When ensurePrivateChat returns null, onOpenChat is not called and no chat opens.
            viewModel.ensurePrivateChat(contact.userId)?.let { onOpenChat(it, name) }
        }
    }
}
