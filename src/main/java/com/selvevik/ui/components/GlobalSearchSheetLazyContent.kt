/*
 * Builds the content of a lazy search-results list in up to three sections: chats, contacts and
 * messages. Each section appears only when its State list is non-empty, and a bold header item
 * opens it. The class is itself a function over LazyListScope, so it can stand wherever a lazy
 * list content lambda is expected, and each invoke reads the three lists afresh. Chat and message
 * rows report a chat id and title through onOpenChat. Contact rows first obtain a chat id from the
 * view model inside the given coroutine scope, then call onOpenChat.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvevik.ui.screens.chatlist.ChatListViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import uniffi.messenger.ChatInfo
import uniffi.messenger.ContactInfo
import uniffi.messenger.SearchHit

/**
 * Results are held as State rather than plain lists, so each invoke sees their current values when
 * Compose rebuilds the list content.
 */
internal class GlobalSearchSheetLazyContent(
    private val chatHitsDelegate: State<List<ChatInfo>>,
    private val selfUserIdDelegate: State<Long>,
    private val onOpenChat: (chatId: Long, chatTitle: String?) -> Unit,
    private val contactHitsDelegate: State<List<ContactInfo>>,
    private val scope: CoroutineScope,
    private val viewModel: ChatListViewModel,
    private val resultsDelegate: State<List<SearchHit>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val listScope = lazyListScope
        // Reading through the delegate inside the content lambda subscribes it to the chat list,
        // so the section reappears or vanishes as hits change.
        val chatHits by chatHitsDelegate
        if (chatHits.isNotEmpty()) {
            listScope.item(
                key = "h_chats",
            ) {
                Text(
                    text = "Чаты",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Count, key and itemContent all index this one snapshot, so they agree with each
            // other until the next invoke takes a new one.
            val items = chatHitsDelegate.value
            // Only the State is captured, not its value, so each row reads the current self id
            // when it composes.
            val selfUserId = selfUserIdDelegate
            val onOpenChat = onOpenChat
            // Keys carry a per-section prefix ("c_", "u_", "m_") so equal ids from different
            // sections never collide. Within a section the ids must be distinct, because lazy
            // lists reject duplicate keys.
            listScope.items(
                count = items.size,
                key = { index: Int -> "c_${items[index].id}" },
                contentType = { _: Int -> null },
                itemContent = { index: Int ->
                    val c = items[index]
                    val selfId by selfUserId
                    val peer = c.peerUserId
                    val label = when {
                        // A group shows its title only when the title is non-blank, otherwise
                        // "Группа".
                        c.isGroup -> c.title?.takeIf { it.isNotBlank() } ?: "Группа"
                        // A peer chat while the self id is still 0 uses the title, falling back to
                        // "Аккаунт", and skips nicknames.
                        peer != null && selfId == 0L -> c.title?.takeIf { it.isNotBlank() } ?: "Аккаунт"
                        peer != null -> {
                            // myNickname wins over peerNickname whenever it is non-null, even if
                            // blank. For example, myNickname "" and peerNickname "Bob" give "",
                            // which then falls through to the title.
                            var s = c.myNickname ?: c.peerNickname
                            if (s.isNullOrBlank()) s = c.title?.takeIf { it.isNotBlank() } ?: "Аккаунт"
                            s
                        }
                        else -> c.title ?: "Чат"
                    }
                    val avatarChar = when {
                        // The avatar is the phone emoji for a peer chat while the self id is 0,
                        // the label itself for other peer chats, and the speech-bubble emoji
                        // otherwise.
                        peer != null && selfId == 0L -> "📱"
                        peer != null -> label
                        else -> "💬"
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onOpenChat(c.id, label) }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatar(text = avatarChar, size = 44.dp)
                        Spacer(Modifier.width(12.dp))
                        Text(
                            text = label,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 15.sp,
                        )
                    }
                    HorizontalDivider()
                },
            )
        }
        val contactHits by contactHitsDelegate
        if (contactHits.isNotEmpty()) {
            listScope.item(
                key = "h_contacts",
            ) {
                Text(
                    text = "Контакты",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // A snapshot of the contact list, taken for the same reason as the chat snapshot, so
            // keys and rows index one list.
            val contactItems = contactHitsDelegate.value
            val scope = scope
            val viewModel = viewModel
            val onOpenChat = onOpenChat
            listScope.items(
                count = contactItems.size,
                key = { index: Int -> "u_${contactItems[index].userId}" },
                contentType = { _: Int -> null },
                itemContent = { index: Int ->
                    val c = contactItems[index]
                    val label = run {
                        // Show user-defined contact name first, then global name
                        val firstName = c.customFirstName?.ifBlank { null } ?: c.firstName
                        // Unlike the first name, a blank custom last name is kept rather than
                        // replaced. With customLastName "" and lastName "Ivanov", no surname is
                        // appended.
                        val lastName = c.customLastName ?: c.lastName
                        // Builds "First Last" and adds the space only for a non-blank surname. A
                        // blank result becomes "@username", or "?" when the username is null.
                        buildString {
                            append(firstName)
                            if (!lastName.isNullOrBlank()) {
                                append(' ')
                                append(lastName)
                            }
                        }.ifBlank { c.username?.let { "@$it" } ?: "?" }
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The click launches a coroutine that finds or creates the
                                // one-to-one chat for this user. onOpenChat runs only after that
                                // chat id is returned, paired with the label computed above.
                                scope.launch {
                                    val chatId = viewModel.findOrCreatePeerChat(c.userId)
                                    onOpenChat(chatId, label)
                                }
                            }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Uses the same first-name choice as the label, so the avatar text and the
                        // name text agree.
                        val firstName = c.customFirstName?.ifBlank { null } ?: c.firstName
                        Avatar(text = if (firstName.isNullOrEmpty()) "?" else firstName, size = 44.dp)
                        Spacer(Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = label,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                            // The subtitle prefers "@username" over the phone number. When both
                            // are null, the second line is left out.
                            val sub = c.username?.let { "@$it" } ?: c.phone
                            if (sub != null) {
                                Text(
                                    text = sub,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 13.sp,
                                )
                            }
                        }
                    }
                    HorizontalDivider()
                },
            )
        }
        val results = resultsDelegate
        // Messages get a header only when there is at least one hit, mirroring the other two
        // sections.
        if (results.value.isNotEmpty()) {
            listScope.item(
                key = "h_messages",
            ) {
                Text(
                    text = "Сообщения",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // A snapshot of the message hits, so the count and keys match the rows built from it.
            val messageItems = resultsDelegate.value
            val onOpenChat = onOpenChat
            // Rows are keyed by message id and drawn by searchHitRow, which receives onOpenChat
            // unchanged.
            listScope.items(
                count = messageItems.size,
                key = { index: Int -> "m_${messageItems[index].messageId}" },
                contentType = { _: Int -> null },
                itemContent = { index: Int ->
                    val hit = messageItems[index]
                    searchHitRow(hit, onOpenChat)
                },
            )
        }
    }
}
