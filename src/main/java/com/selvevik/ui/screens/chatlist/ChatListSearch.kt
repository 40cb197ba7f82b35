package com.selvevik.ui.screens.chatlist

/**
 * Chat-list search implementation for ChatListViewModel.
 * Same-package extension; only the entry point is exposed.
 */
internal suspend fun ChatListViewModel.runSearch(query: String) {
    // A blank or whitespace-only query clears both result lists without calling the repository.
    if (query.isBlank()) {
        _searchResults.value = emptyList()
        _contactResults.value = emptyList()
        return
    }
    // Search messages across all chats
    _searchResults.value = repository.searchMessagesGlobal(query)
    // Search contacts (local + global)
    val result = repository.contactsSearch(query)
    // Local contacts come first, so when a user appears in both lists the local entry is kept.
    _contactResults.value = (result.contacts + result.global).distinctBy { it.userId }
}
