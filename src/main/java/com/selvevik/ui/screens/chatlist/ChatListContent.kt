/*
 * Shows the chat list body: a loading spinner or an empty-state message when there are no chats
 * and no refresh is running, otherwise optional folder tabs above a lazy list. The displayed lists
 * are derived here from the incoming state holders and memoised with remember, then handed to
 * chatListRows together with the per-chat state maps and callbacks. Folder taps call
 * viewModel.selectFolder, while the create and edit tab actions only set the creatingFolder and
 * editingFolder MutableStates passed in by the caller.
 */
package com.selvevik.ui.screens.chatlist

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvevik.R
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.util.isSavedMessages
import uniffi.messenger.ChatInfo
import uniffi.messenger.FolderInfo
import uniffi.messenger.StoryGroupInfo

/**
 * Reading each State's value inside this body makes the function recompose whenever any of those
 * states change, so the derived lists below stay current without extra observers.
 */
@Suppress("LongParameterList") // Compose content slot: data + state + many callbacks.
@Composable
private fun BoxScope.ChatListContent(
    chats: State<List<ChatInfo>>,
    isRefreshing: State<Boolean>,
    hasInitialSync: State<Boolean>,
    showArchived: MutableState<Boolean>,
    folders: State<List<FolderInfo>>,
    selectedFolderId: State<Long?>,
    viewModel: ChatListViewModel,
    creatingFolder: MutableState<Boolean>,
    editingFolder: MutableState<FolderInfo?>,
    archivedIds: State<Set<Long>>,
    selfUserId: State<Long?>,
    pinnedIds: State<Set<Long>>,
    pinnedOrder: State<List<Long>>,
    avatarUris: State<Map<String, Uri>>,
    storyGroups: State<List<StoryGroupInfo>>,
    storyLauncher: ManagedActivityResultLauncher<String, Uri?>,
    openedStoryGroup: MutableState<StoryGroupInfo?>,
    chatPresences: State<Map<Long, UserPresenceInfo>>,
    chatActions: State<Map<Long, Map<Long, ChatActionState>>>,
    chatsWithLiveLoc: State<Set<Long>>,
    mentionIds: State<Set<Long>>,
    onTopicsClick: (Long, String) -> Unit,
    onChatClick: (Long, String) -> Unit,
) {
    // The snapshot in cur is used as a remember key, so the derived lists are rebuilt whenever the
    // chat list compares unequal to the previous one.
    val cur = chats.value
    // The empty state appears only when no refresh is running; an empty list during a refresh
    // falls through to the list branch and shows an empty LazyColumn, plus folder tabs if any
    // exist.
    if (cur.isEmpty() && !isRefreshing.value) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Before the initial sync has finished, an empty list means the chats are still
            // loading, so a spinner is shown instead of the no-chats message.
            if (!hasInitialSync.value) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                    Spacer(Modifier.height(16.dp))
                    Text(
                        stringResource(R.string.loading_chats),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            } else {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        Icons.Default.ChatBubbleOutline,
                        contentDescription = null,
                        modifier = Modifier.size(64.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.height(16.dp))
                    Text(
                        stringResource(R.string.no_chats),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    Text(
                        stringResource(R.string.tap_start_conversation),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    } else {
        Column(modifier = Modifier.fillMaxSize()) {
            // Folder tabs (hidden in archive mode).
            if (!showArchived.value && folders.value.isNotEmpty()) {
                FolderTabs(
                    folders = folders.value,
                    selectedFolderId = selectedFolderId.value,
                    onFolderSelect = { folderId -> viewModel.selectFolder(folderId) },
                    onCreateFolder = { creatingFolder.value = true },
                    onEditFolder = { folder -> editingFolder.value = folder },
                )
            }

            // Archive chats
            val archivedChats = remember(cur, archivedIds.value) {
                // Keyed on cur and archivedIds, so the result matches chats.value at this
                // composition; it keeps the incoming chat order.
                chats.value.filter { it.id in archivedIds.value }
            }

            // Main list — optionally filtered by folder.
            val unpinnedChats = remember(cur, selfUserId.value, pinnedIds.value, pinnedOrder.value, archivedIds.value, showArchived.value, selectedFolderId.value, folders.value) {
                // In archive mode the list is the archived chats as they are, with no folder
                // filter and no Saved Messages or pin ordering; otherwise it holds the
                // non-archived chats, pinned ones included, in display order.
                if (showArchived.value) {
                    archivedChats
                } else {
                    val filtered = chats.value.filter { it.id !in archivedIds.value }
                        .let { list ->
                            val folder = folders.value.find { it.id == selectedFolderId.value }
                            // If selectedFolderId is null or matches no folder in folders, no
                            // folder filter is applied and every non-archived chat is kept.
                            if (folder != null) {
                                // Converting to a set makes each membership check in the filter
                                // below constant-time instead of a list scan.
                                val folderChatIds = folder.chatIds.toSet()
                                list.filter { it.id in folderChatIds }
                            } else {
                                list
                            }
                        }
                    // Saved Messages → pinned (custom order) → regular
                    val sc = filtered.filter { isSavedMessages(it, selfUserId.value) }
                    // Pins are ordered by each id's position in pinnedOrder. A pinned id missing
                    // from pinnedOrder gets index -1 and sorts first, and sortedBy is stable for
                    // ties. Example: with pinnedOrder [7, 3] and pinned chats 3, 7, 9 in that
                    // order, the result is 9, 7, 3.
                    val pinned = filtered.filter { it.id in pinnedIds.value && !isSavedMessages(it, selfUserId.value) }
                        .sortedBy { pinnedOrder.value.indexOf(it.id) }
                    // Regular chats keep the order they had in the incoming list.
                    val regular = filtered.filter { it.id !in pinnedIds.value && !isSavedMessages(it, selfUserId.value) }
                    // Saved Messages is excluded from both pinned and regular, so it leads the
                    // list even when it is pinned. Each filtered chat appears exactly once.
                    sc + pinned + regular
                }
            }

            // weight(1f) gives the list all the Column height left after the optional folder tabs.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) {
                // Both lists are passed as already computed, while the per-chat data stays as
                // State holders and showArchived stays mutable, so the row builder can read those
                // states and toggle archive mode itself.
                chatListRows(
                    archivedChats = archivedChats,
                    unpinnedChats = unpinnedChats,
                    showArchived = showArchived,
                    avatarUris = avatarUris,
                    storyGroups = storyGroups,
                    selfUserId = selfUserId,
                    storyLauncher = storyLauncher,
                    openedStoryGroup = openedStoryGroup,
                    chatPresences = chatPresences,
                    chatActions = chatActions,
                    chatsWithLiveLoc = chatsWithLiveLoc,
                    pinnedIds = pinnedIds,
                    mentionIds = mentionIds,
                    viewModel = viewModel,
                    onTopicsClick = onTopicsClick,
                    onChatClick = onChatClick,
                )
            }
        }
    }
}
