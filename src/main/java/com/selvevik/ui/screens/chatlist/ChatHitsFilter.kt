package com.selvevik.ui.screens.chatlist

import com.selvevik.R
import com.selvevik.util.Strings
import com.selvevik.util.isSavedMessages
import uniffi.messenger.ChatInfo

/**
 * Filters the full chat list by search query matching display title — plain `contains`,
 * case-insensitive. The self-dialog is searched with its localized "Favorites" label.
 * Caps results at [max].
 */
internal class ChatHitsFilter {
    operator fun invoke(
        chats: List<ChatInfo>,
        query: String,
        selfUserId: Long?,
        max: Int = 20
    ): List<ChatInfo> {
        // Trimming first means a query of only spaces returns no hits instead of matching every
        // title.
        val q = query.trim()
        if (q.isBlank()) return emptyList()
        return chats
            .filter { chat ->
                val name = if (chat.isSavedMessages(selfUserId)) Strings.get(R.string.favorites) else chat.title
                name.contains(q, ignoreCase = true)
            }
            .take(max)
    }
}
