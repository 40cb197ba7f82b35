/*
 * Streams the session's chat list items; a null session yields one empty list, so collectors still
 * receive a value.
 */
package com.selvevik.data.repository

import com.selvevik.data.account.AccountSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import uniffi.messenger.ChatListItem

internal fun chatListItemsFlow(session: AccountSession?): Flow<List<ChatListItem>> =
    session?.chatListItems ?: flowOf(emptyList())
