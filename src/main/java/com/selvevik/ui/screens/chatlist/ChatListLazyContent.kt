/*
 * Builds the chat list's lazy-list rows as a function object that is invoked with a LazyListScope.
 * The header rows depend on showArchived. The archived view gets only an archived header. The
 * normal view gets a stories tray, plus an archived entry when archivedChats is non-empty. After
 * the headers, every visible chat becomes a ChatListItem followed by a divider. Each item's flags
 * are looked up by chat id in shared State maps and sets, and its pin and archive actions call the
 * view model.
 */
package com.selvevik.ui.screens.chatlist

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.util.isSavedMessages
import uniffi.messenger.ChatInfo
import uniffi.messenger.StoryGroupInfo

/**
 * The two chat lists are plain values fixed when the object is built. The State parameters are
 * read through .value inside the item lambdas, so those reads happen when each row is composed.
 */
private class ChatListLazyContent(val archivedChats: List<ChatInfo>, val visibleChats: List<ChatInfo>, val showArchived: MutableState<Boolean>, val avatarUris: State<Map<String, Uri>>, val storyGroups: State<List<StoryGroupInfo>>, val selfUserId: State<Long>, val storyLauncher: ManagedActivityResultLauncher<String, android.net.Uri?>, val openedStoryGroup: MutableState<StoryGroupInfo?>, val chatPresences: State<Map<Long, UserPresenceInfo>>, val chatActions: State<Map<Long, Map<Long, ChatActionState>>>, val chatsWithLiveLoc: State<Set<Long>>, val pinnedIds: State<Set<Long>>, val mentionIds: State<Set<Long>>, val viewModel: ChatListViewModel, val onTopicsClick: (Long, String) -> Unit, val onChatClick: (Long, String) -> Unit) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (showArchived.value) {
            // Header rows use fixed String keys, so they cannot clash with chat rows, which are
            // keyed by Long ids.
            scope.item(key = "__archived_header__") { com.selvevik.ui.screens.chatlist.archivedHeaderContent(showArchived) }
        } else {
            scope.item(key = "__stories_tray__") { com.selvevik.ui.screens.chatlist.storiesTrayContent(avatarUris, storyGroups, selfUserId, storyLauncher, openedStoryGroup) }
            if (archivedChats.isNotEmpty()) {
                scope.item(key = "__archived_entry__") { com.selvevik.ui.screens.chatlist.archivedEntryContent(showArchived, archivedChats) }
            }
        }
        // Rows are keyed by chat id, so each id must appear only once in visibleChats, because
        // LazyList rejects duplicate keys.
        scope.items(count = visibleChats.size, key = { idx -> visibleChats.get(idx).id }) { index ->
            val chat = visibleChats.get(index)
            val isSaved = isSavedMessages(chat, selfUserId.value)
            // The saved-messages chat never gets an online indicator or a pinned flag, and
            // clicking it opens topics under a fixed title instead of chat.title. For any other
            // chat, isOnline is null when there is no peer user or no presence entry for that
            // peer.
            com.selvevik.ui.screens.chatlist.ChatListItem(chat = chat, isOnline = if (isSaved) null else chat.peerUserId?.let { chatPresences.value.get(it)?.isOnline }, avatarUri = chat.peerAvatarId?.let { avatarUris.value.get(it) }, actionLabel = formatChatListActionLabel(chatActions.value.get(chat.id), chat.chatType), isLiveLocationActive = chatsWithLiveLoc.value.contains(chat.id), isSavedMessages = isSaved, isPinned = pinnedIds.value.contains(chat.id) && !isSaved, isArchived = showArchived.value, hasUnreadMention = mentionIds.value.contains(chat.id), onPin = { viewModel.pinChat(chat.id) }, onUnpin = { viewModel.unpinChat(chat.id) }, onArchive = { viewModel.archiveChat(chat.id) }, onUnarchive = { viewModel.unarchiveChat(chat.id) }, onClick = if (isSaved) {
                { onTopicsClick.invoke(chat.id, "Закладки") }
            } else {
                { onChatClick.invoke(chat.id, chat.title) }
            })
            HorizontalDivider(modifier = Modifier.padding(start = 80.dp), color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
        }
    }

}
