package com.selvevik.ui.screens.contacts

import androidx.compose.runtime.State

/**
 * Opens a chat with a contact. Resolves the display name from the
 * current search results before navigating.
 */
internal class OpenChatAction(
    private val viewModel: ContactsViewModel,
    private val state: State<ContactsViewModel.UiState>,
) : (Long) -> Unit {
    override fun invoke(userId: Long) {
        val result = state.value.searchResult
        // Local contacts are listed before global results, so find returns the contact entry when
        // an id appears in both.
        val allResults = (result.contacts + result.global)
        val contact = allResults.find { it.userId == userId }
        // If the id is in neither list, the chat opens with an empty name.
        val name = contact?.displayName() ?: ""
        viewModel.openChat(userId, name)
    }
}
