/*
 * Shows the main chat list. ChatListScreen collects the view model's flows into Compose state,
 * filters the chats for the current mode (archive or main list, narrowed by the selected folder),
 * orders pinned chats first, and draws each chat with ChatListItem. Local flags open the account
 * switcher, global search, the folder dialog and the story viewer; the top bar, folder tabs, story
 * strip and rows set these flags. Row captions come from the helpers at the bottom: formatTime for
 * the timestamp, detectCallPreview for call service messages, and formatChatListActionLabel with
 * chatListVerbFor for live actions. Every change to chats, folders or stories is handed to a view
 * model method.
 */
package com.selvevik.ui.screens.chatlist

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.CallMissed
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Unarchive
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.data.account.ChatActionState
import com.selvevik.ui.components.AccountSwitcherSheet
import com.selvevik.ui.components.AudioMiniPlayer
import com.selvevik.ui.components.Avatar
import com.selvevik.ui.components.GlobalSearchSheet
import com.selvevik.ui.components.SavedMessagesAvatar
import com.selvevik.ui.components.StoryViewer
import com.selvevik.ui.components.parseFormattedText
import com.selvevik.ui.navigation.DeepLinkSearch
import com.selvevik.ui.theme.MessengerBlue
import com.selvevik.util.Strings
import uniffi.messenger.ChatInfo
import uniffi.messenger.FolderInfo
import uniffi.messenger.StoryGroupInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Takes navigation callbacks from the caller and two Hilt view models. ChatListViewModel supplies
 * chat data and mutations. AccountSwitcherViewModel supplies the account list and account
 * switching. Forum chats go to onTopicsClick and all other chats go to onChatClick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatListScreen(
    onChatClick: (chatId: Long, title: String) -> Unit,
    onTopicsClick: (chatId: Long, title: String) -> Unit,
    onNewChat: () -> Unit,
    onSettings: () -> Unit,
    onAddAccount: () -> Unit,
    onReloginInvalidated: (accountKey: String) -> Unit,
    viewModel: ChatListViewModel = hiltViewModel(),
    switcherViewModel: AccountSwitcherViewModel = hiltViewModel(),
) {
    // Each collectAsState subscribes while the screen is composed, so any emission recomposes the
    // parts that read the value.
    val chats by viewModel.chats.collectAsState()
    val hasInitialSync by viewModel.hasInitialSync.collectAsState()
    val connectionStatus by viewModel.connectionStatus.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    val activeUserData by viewModel.activeUserData.collectAsState()
    val chatPresences by viewModel.chatPresences.collectAsState()
    val chatActions by viewModel.chatActions.collectAsState()
    val chatsWithLiveLocation by viewModel.chatsWithLiveLocation.collectAsState()
    val currentUserId by viewModel.currentUserId.collectAsState()
    val pinnedIds by viewModel.pinnedIds.collectAsState()
    val pinnedOrder by viewModel.pinnedOrder.collectAsState()
    val archivedIds by viewModel.archivedIds.collectAsState()
    val mentionIds by viewModel.mentionIds.collectAsState()
    val mutedIds by viewModel.mutedIds.collectAsState()
    // Archive mode is plain remembered UI state. It is not kept in the view model, so it resets to
    // the main list whenever this composable leaves composition.
    var showArchived by remember { mutableStateOf(false) }
    val folders by viewModel.folders.collectAsState()
    val selectedFolderId by viewModel.selectedFolderId.collectAsState()
    var creatingFolder by remember { mutableStateOf(false) }
    var editingFolder by remember { mutableStateOf<FolderInfo?>(null) }
    val storyGroups by viewModel.storyGroups.collectAsState()
    var openedStoryGroup by remember { mutableStateOf<StoryGroupInfo?>(null) }
    val avatarUris by viewModel.avatarUris.collectAsState()
    val accounts by switcherViewModel.accounts.collectAsState()
    val activeAccountKey by switcherViewModel.activeAccountKey.collectAsState()
    var showAccountSwitcher by remember { mutableStateOf(false) }
    // The MutableState object is kept alongside the delegated var. The deep-link collector below
    // is given the holder itself, not its current Boolean, so it can open the sheet.
    val showGlobalSearchState = remember { mutableStateOf(false) }
    var showGlobalSearch by showGlobalSearchState

    // Global search sheet; deep-link search requests open it as well.
    if (showGlobalSearch) {
        // The sheet reuses the chat list view model. Choosing a result closes the sheet before
        // navigating.
        GlobalSearchSheet(
            onDismiss = { showGlobalSearch = false },
            onOpenChat = { chatId, title -> showGlobalSearch = false; onChatClick(chatId, title) },
            viewModel = viewModel,
        )
    }
    // A pending deep-link query (a tapped #hashtag) opens the sheet searching for it.
    LaunchedEffect(Unit) { DeepLinkSearch.pending.collect(SearchQueryCollector(viewModel, showGlobalSearchState)) }

    // The picked image is copied into the app cache before it is posted as a story.
    val context = androidx.compose.ui.platform.LocalContext.current
    // A GetContent result is null when the picker is cancelled, and then nothing is posted.
    val storyLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            // postStory runs only when a cache path comes back. If the copy throws, the helper
            // returns null and the story is silently skipped.
            saveUriToCacheForStory(context, uri)?.let { path -> viewModel.postStory(path, null) }
        }
    }

    // On API 33+ notifications need a runtime grant; ask for it when the
    // chat list first appears.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { }
    // Keyed on Unit, so the check runs once each time the screen enters composition. The
    // launcher's result callback is empty, so a denial is not handled here.
    LaunchedEffect(Unit) {
        // Below API 33 this permission does not exist as a runtime grant, so nothing is requested.
        if (android.os.Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    if (showAccountSwitcher) {
        // The switcher's avatar flow is collected only while the sheet is shown.
        val switcherAvatarUris by switcherViewModel.avatarUris.collectAsState()
        // Every sheet action closes the sheet as well as doing its work, so it never stays open
        // over a new account or the login flow.
        AccountSwitcherSheet(
            accounts = accounts,
            activeAccountKey = activeAccountKey,
            avatarUris = switcherAvatarUris,
            onSwitch = { key ->
                switcherViewModel.switchAccount(key)
                showAccountSwitcher = false
            },
            onReloginInvalidated = { key ->
                showAccountSwitcher = false
                onReloginInvalidated(key)
            },
            onAddAccount = {
                showAccountSwitcher = false
                onAddAccount()
            },
            onDismiss = { showAccountSwitcher = false },
        )
    }

    // If any account is invalidated, a badge appears on the account icon. This tells the user to
    // open the switcher and log in again.
    val hasInvalidatedAccount = accounts.any { it.isInvalidated }

    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { Text(Strings.get(R.string.chats)) },
                    navigationIcon = {
                        IconButton(onClick = { showAccountSwitcher = true }) {
                            // Badge() without content draws a plain dot.
                            BadgedBox(badge = { if (hasInvalidatedAccount) Badge() }) {
                                Icon(Icons.Default.AccountCircle, contentDescription = Strings.get(R.string.account))
                            }
                        }
                    },
                    actions = {
                        IconButton(onClick = { showGlobalSearch = true }) {
                            Icon(
                                androidx.compose.material.icons.Icons.Default.Search,
                                contentDescription = Strings.get(R.string.search),
                            )
                        }
                        IconButton(onClick = { creatingFolder = true }) {
                            Icon(Icons.Default.CreateNewFolder, contentDescription = stringResource(R.string.new_folder))
                        }
                        IconButton(onClick = onSettings) {
                            Icon(Icons.Default.Settings, contentDescription = Strings.get(R.string.settings))
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                        titleContentColor = MaterialTheme.colorScheme.onPrimary,
                        actionIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    ),
                )
                // The mini player sits under the app bar inside the same Column, so it stays
                // visible above the list.
                AudioMiniPlayer()
            }
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = onNewChat,
                containerColor = MessengerBlue,
                contentColor = Color.White,
            ) {
                Icon(Icons.Default.Add, contentDescription = "New Chat")
            }
        },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = { viewModel.refresh() },
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            // The spinner is shown only before the first sync, with no chats yet, and with no
            // pull-to-refresh running; during a refresh the PullToRefreshBox indicator is shown
            // instead. After a sync that returns zero chats, the else branch runs and shows the
            // no-chats text.
            if (!hasInitialSync && chats.isEmpty() && !isRefreshing) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else {
                // Pinned chats first, in their saved order; the rest keep the list order.
                val folderChatIds = folders.find { it.id == selectedFolderId }?.chatIds?.toSet()
                // The filter keeps archived chats only in archive mode and non-archived chats only
                // in the main list. The folder applies only in the main list. If selectedFolderId
                // matches no folder, folderChatIds is null and every non-archived chat is shown.
                // The sort maps unpinned chats to Int.MAX_VALUE, and sortedBy is stable. Example:
                // pinnedOrder [7, 3] and chats [1, 3, 5, 7] give [7, 3, 1, 5].
                val visibleChats = chats
                    .filter { (it.id in archivedIds) == showArchived && (showArchived || folderChatIds == null || it.id in folderChatIds) }
                    .sortedBy { chat -> pinnedOrder.indexOf(chat.id).let { if (it < 0) Int.MAX_VALUE else it } }
                Column(Modifier.fillMaxSize()) {
                // Folder tabs (hidden in archive mode).
                if (!showArchived && folders.isNotEmpty()) {
                    // Positional callbacks in order: select a folder, start creating one, open an
                    // existing folder for editing.
                    FolderTabs(folders, selectedFolderId, { viewModel.selectFolder(it) }, { creatingFolder = true }, { editingFolder = it })
                }
                // The story strip and the archive toggle are items of this same LazyColumn, so
                // they scroll away with the chats.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // The strip is always the first item, even when there are no stories; the add
                    // button alone is then shown.
                    item {
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            item {
                                // Limits the system picker to images; the result goes to
                                // storyLauncher above.
                                IconButton(onClick = { storyLauncher.launch("image/*") }) {
                                    Icon(Icons.Default.Add, contentDescription = stringResource(R.string.my_story))
                                }
                            }
                            // Tapping a group sets openedStoryGroup, which opens the StoryViewer
                            // overlay at the end of this function.
                            items(storyGroups) { group ->
                                Box(modifier = Modifier.clickable { openedStoryGroup = group }) {
                                    // Only the user's name is passed. The avatar URI and stripped
                                    // preview are null for story entries.
                                    Avatar(
                                        name = group.userName,
                                        size = 52.dp,
                                        isOnline = null,
                                        avatarUri = null,
                                        peerStrippedBase64 = null,
                                    )
                                }
                            }
                        }
                    }
                    // The archive toggle appears while something is archived or the archive is
                    // open, so unarchiving its last chat still leaves the way back.
                    if (archivedIds.isNotEmpty() || showArchived) {
                        // Inside the archive the label reads as the main chats title, as the way
                        // back; outside it reads archived.
                        item {
                            TextButton(onClick = { showArchived = !showArchived }) {
                                Text(stringResource(if (showArchived) R.string.chats else R.string.archived))
                            }
                        }
                    }
                    // Rows are keyed by chat id, so a row keeps its remembered menu state when pin
                    // or archive changes move it. Ids must therefore be unique within
                    // visibleChats.
                    items(visibleChats, key = { it.id }) { chat ->
                        ChatListItem(
                            chat = chat,
                            isOnline = chatPresences[chat.peerUserId]?.isOnline,
                            avatarUri = avatarUris[chat.peerAvatarId],
                            actionLabel = formatChatListActionLabel(chatActions[chat.id], chat.chatType),
                            hasActiveLiveLocation = chat.id in chatsWithLiveLocation,
                            isSavedMessages = chat.id == currentUserId,
                            isPinned = chat.id in pinnedIds,
                            isArchived = chat.id in archivedIds,
                            hasMention = chat.id in mentionIds,
                            onTogglePin = { viewModel.togglePin(chat.id) },
                            onToggleArchive = { viewModel.toggleArchive(chat.id) },
                            onMovePinUp = { viewModel.movePin(chat.id, true) },
                            onMovePinDown = { viewModel.movePin(chat.id, false) },
                            isMuted = chat.id in mutedIds,
                            onToggleMute = { viewModel.toggleMute(chat.id) },
                            onDelete = { viewModel.deleteChat(chat.id) },
                            onMarkRead = { viewModel.markRead(chat.id) },
                            onClick = {
                                if (chat.isForum) onTopicsClick(chat.id, chat.title) else onChatClick(chat.id, chat.title)
                            },
                        )
                    }
                    // The placeholder is an extra list item, so the story strip and archive toggle
                    // still appear above it.
                    if (visibleChats.isEmpty()) {
                        item {
                            Text(stringResource(R.string.no_chats), Modifier.fillMaxWidth().padding(32.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
                }
            }
        }
    }

    // Folder create / edit dialog
    if (creatingFolder || editingFolder != null) {
        // The flag is copied to a local val because a delegated var cannot be smart-cast. This
        // lets the lambdas below use target.id after the null check, and they keep the folder that
        // was open when they were built.
        val target = editingFolder
        // A null target means create mode. Delete and the two move callbacks are passed only when
        // editing an existing folder, and are null otherwise. Every action resets both flags so
        // the dialog closes whichever flag opened it.
        FolderEditDialog(
            target,
            chats,
            currentUserId,
            { creatingFolder = false; editingFolder = null },
            { title, chatIds ->
                if (target == null) {
                    // New folder: the view model receives the title and the chosen chat ids.
                    viewModel.createFolder(title, chatIds)
                } else {
                    // Existing folder: the same fields are saved under its id.
                    viewModel.updateFolder(target.id, title, chatIds)
                }
                creatingFolder = false
                editingFolder = null
            },
            if (target != null) ({
                // Removes the folder being edited.
                viewModel.deleteFolder(target.id)
                creatingFolder = false
                editingFolder = null
            }) else null,
            if (target != null) ({
                // true moves the folder one way in the tab order and false the other, in the same
                // way as movePin for chats.
                viewModel.moveFolder(target.id, true)
                creatingFolder = false
                editingFolder = null
            }) else null,
            if (target != null) ({
                // The opposite direction from the call above.
                viewModel.moveFolder(target.id, false)
                creatingFolder = false
                editingFolder = null
            }) else null,
        )
    }

    // Story viewer overlay
    openedStoryGroup?.let { openedGroup ->
        StoryViewer(
            stories = openedGroup.stories,
            userName = openedGroup.userName,
            onDismiss = { openedStoryGroup = null; viewModel.refreshStories() },
            onLoadBytes = { fileId -> viewModel.loadStoryBytes(fileId) },
            onViewed = { id -> viewModel.markStoryViewed(id) },
            onReact = { id, eid, etype -> viewModel.reactToStory(id, eid, etype) },
            onReply = { storyId, text -> viewModel.replyToStory(storyId, text) },
            isOwn = currentUserId != null && openedGroup.userId == currentUserId,
        )
    }
}

// Copies a picked content URI into the app cache and returns its path, or
// null on failure.
private fun saveUriToCacheForStory(context: android.content.Context, uri: android.net.Uri): String? {
    // Any Throwable during directory creation, opening or copying is turned into a null return.
    return try {
        // mkdirs is called every time; it is harmless when the directory already exists.
        val dir = java.io.File(context.cacheDir, "stories").also { it.mkdirs() }
        // The name holds the current epoch milliseconds, so two picks in the same millisecond
        // would share a file.
        val out = java.io.File(dir, "story_${System.currentTimeMillis()}.jpg")
        // use closes both streams even when copyTo throws. openInputStream can return null, and
        // then no copy takes place.
        context.contentResolver.openInputStream(uri)?.use { input: java.io.InputStream ->
            out.outputStream().use { output: java.io.OutputStream -> input.copyTo(output) }
        }
        // The path is returned once the block completes without throwing.
        out.absolutePath
    } catch (_: Throwable) {
        null
    }
}

/**
 * Draws one chat: avatar, a title line with pin and time, a preview line with mention and unread
 * badges, and an optional live-location line. A long-press menu holds pin, archive, mute,
 * mark-read and delete; each entry closes the menu before calling its callback.
 */
@Composable
private fun ChatListItem(
    chat: ChatInfo,
    isOnline: Boolean?,
    avatarUri: Uri?,
    actionLabel: String?,
    hasActiveLiveLocation: Boolean = false,
    isSavedMessages: Boolean = false,
    isPinned: Boolean = false,
    isArchived: Boolean = false,
    hasMention: Boolean = false,
    onTogglePin: () -> Unit = {},
    onToggleArchive: () -> Unit = {},
    onMovePinUp: () -> Unit = {},
    onMovePinDown: () -> Unit = {},
    isMuted: Boolean = false,
    onToggleMute: () -> Unit = {},
    onDelete: () -> Unit = {},
    onMarkRead: () -> Unit = {},
    onClick: () -> Unit,
) {
    // Long-press opens the pin/archive context menu; Saved Messages has no menu.
    var menuExpanded by remember { mutableStateOf(false) }
    // With a null onLongClick, combinedClickable handles taps only, so Saved Messages cannot open
    // the menu.
    val onLong: (() -> Unit)? = if (isSavedMessages) null else ({ menuExpanded = true })

    // The DropdownMenu is declared inside this Row, so it is positioned relative to the row that
    // was long-pressed.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onLongClick = onLong,
                onClick = onClick,
            )
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // menuExpanded is remembered per row. Because the list is keyed by chat id, it stays with
        // the chat when rows reorder.
        DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
            // Pinning and pin reordering are offered only outside the archive. An archived chat
            // shows only archive, mute, mark-read and delete.
            if (!isArchived) {
                DropdownMenuItem(
                    text = { Text(stringResource(if (isPinned) R.string.unpin else R.string.pin)) },
                    onClick = { menuExpanded = false; onTogglePin() },
                    leadingIcon = { Icon(Icons.Default.PushPin, contentDescription = null) },
                )
                // Move up and move down appear only for a pinned chat, because only pinned chats
                // have a place in pinnedOrder.
                if (isPinned) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.move_up)) },
                        onClick = { menuExpanded = false; onMovePinUp() },
                        leadingIcon = { Icon(Icons.Default.KeyboardArrowUp, contentDescription = null) },
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.move_down)) },
                        onClick = { menuExpanded = false; onMovePinDown() },
                        leadingIcon = { Icon(Icons.Default.KeyboardArrowDown, contentDescription = null) },
                    )
                }
            }
            DropdownMenuItem(
                text = { Text(stringResource(if (isArchived) R.string.unarchive else R.string.archive)) },
                onClick = { menuExpanded = false; onToggleArchive() },
                leadingIcon = {
                    Icon(if (isArchived) Icons.Default.Unarchive else Icons.Default.Archive, contentDescription = null)
                },
            )
            DropdownMenuItem(
                text = { Text(stringResource(if (isMuted) R.string.chat_menu_unmute else R.string.chat_menu_mute)) },
                onClick = { menuExpanded = false; onToggleMute() },
            )
            // Mark as read appears only when something is unread.
            if (chat.unreadCount > 0) {
                DropdownMenuItem(text = { Text(stringResource(R.string.mark_as_read)) }, onClick = { menuExpanded = false; onMarkRead() })
            }
            DropdownMenuItem(
                text = { Text(stringResource(R.string.delete_chat)) },
                onClick = { menuExpanded = false; onDelete() },
            )
        }
        // The row for the user's own id shows a dedicated avatar and the favorites title instead
        // of the chat title.
        if (isSavedMessages) {
            SavedMessagesAvatar(size = 52.dp)
        } else {
            Avatar(
                name = chat.title,
                size = 52.dp,
                isOnline = isOnline,
                avatarUri = avatarUri,
                peerStrippedBase64 = chat.peerAvatarStripped,
            )
        }
        Spacer(modifier = Modifier.width(12.dp))

        // weight(1f) gives the text column whatever space the avatar and spacer leave.
        Column(modifier = Modifier.weight(1f)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(text = if (isSavedMessages) stringResource(R.string.favorites) else chat.title, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold, fontSize = 16.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (isPinned) {
                        Icon(Icons.Default.PushPin, contentDescription = null, modifier = Modifier.size(14.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    // Chats without lastMessageTs show no time. While the chat has unread
                    // messages, the time uses MessengerBlue.
                    chat.lastMessageTs?.let { Text(text = formatTime(it), fontSize = 12.sp, color = if (chat.unreadCount > 0) MessengerBlue else MaterialTheme.colorScheme.onSurfaceVariant) }
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // Parsing is remembered per lastMessage text, so it reruns only when the preview
                // text changes.
                val callPreview = remember(chat.lastMessage) { detectCallPreview(chat.lastMessage) }
                // Live chat actions (typing, recording, uploads) take priority
                // over the last-message preview.
                if (actionLabel != null) {
                    // Shown first: live actions win over a call caption, and a call caption wins
                    // over the plain preview.
                    Text(
                        text = actionLabel,
                        color = MessengerBlue,
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.weight(1f),
                    )
                } else if (callPreview != null) {
                    // The call caption has an icon tinted by call outcome. Its text uses the same
                    // tint only for missed calls, which have isMissed set.
                    Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                        Icon(callPreview.icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = callPreview.tint)
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = callPreview.label,
                            fontSize = 14.sp,
                            color = if (callPreview.isMissed) Color(0xFFE53935) else MaterialTheme.colorScheme.onSurfaceVariant,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                } else {
                    // parseFormattedText receives the raw last message, or the no_messages string
                    // when there is none.
                    Text(text = parseFormattedText(chat.lastMessage ?: stringResource(R.string.no_messages)), fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, overflow = TextOverflow.Ellipsis, maxLines = 1, modifier = Modifier.weight(1f))
                }
                // The mention badge and the unread badge are separate, so both can show at once.
                if (hasMention) {
                    Box(modifier = Modifier.padding(start = 8.dp).size(20.dp).clip(CircleShape).background(MessengerBlue), contentAlignment = Alignment.Center) {
                        Text(text = "@", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
                if (chat.unreadCount > 0) {
                    Box(modifier = Modifier.padding(start = 8.dp).clip(CircleShape).background(MessengerBlue).padding(horizontal = 6.dp, vertical = 2.dp), contentAlignment = Alignment.Center) {
                        // Counts above 99 are capped for display. Example: 150 shows 99+ and 42
                        // shows 42.
                        Text(text = if (chat.unreadCount > 99) "99+" else "${chat.unreadCount}", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // Shown as a third line under the preview, so rows with live location are taller.
            if (hasActiveLiveLocation) {
                Row(
                    modifier = Modifier.padding(top = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Default.LocationOn, contentDescription = null, modifier = Modifier.size(13.dp), tint = Color(0xFFE53935))
                    Text(
                        text = stringResource(R.string.sharing_location),
                        color = Color(0xFFE53935),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Helpers
// ---------------------------------------------------------------------------

private fun formatTime(timestamp: Long): String {
    // The timestamp is in seconds and Date needs milliseconds.
    val date = Date(timestamp * 1000)
    val cal = Calendar.getInstance().apply { time = date }
    val now = Calendar.getInstance()
    // Same year and day of year in the default time zone means today, which shows hours and
    // minutes. Any other day shows day and month with no year, so an older message from the same
    // calendar day in an earlier year also gets the day.month form.
    return if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
        cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    ) {
        // A new SimpleDateFormat is built on each call; instances of that class are not
        // thread-safe to share.
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
    } else {
        SimpleDateFormat("dd.MM", Locale.getDefault()).format(date)
    }
}

/**
 * Call service messages are stored as `"<kind> call · <status>"` (plus a
 * duration suffix on completion). Map them to a dedicated caption icon +
 * label.
 */
private fun detectCallPreview(raw: String?): CallPreview? {
    // A null preview has no call caption; the caller then falls back to the plain text.
    if (raw == null) return null
    val lower = raw.lowercase()
    // The marker is matched against the lowercased text, so case differences still match. Any text
    // without it is treated as an ordinary message.
    val marker = " call · "
    if (!lower.contains(marker)) return null
    // Only a leading video prefix selects the video label. Any other kind, such as audio, uses the
    // plain call label.
    val isVideo = lower.startsWith("video ")
    val kindLabel = if (isVideo) Strings.get(R.string.video_call) else Strings.get(R.string.call_2)
    return when {
        // The checks test the end of the whole text in this order; the first match wins. Example:
        // video call · missed gives the video label with the missed-call template and isMissed
        // true.
        lower.endsWith("missed") ->
            CallPreview(Strings.get(R.string.fmt_6fd6f7, kindLabel), Icons.AutoMirrored.Filled.CallMissed, Color(0xFFE53935), true)
        lower.endsWith("no_answer") ->
            CallPreview(Strings.get(R.string.fmt_99fb62, kindLabel), Icons.AutoMirrored.Filled.CallMissed, Color(0xFFFFA000), false)
        lower.endsWith("declined") ->
            CallPreview(Strings.get(R.string.fmt_de97db, kindLabel), Icons.Default.CallEnd, Color(0xFFE53935), false)
        lower.endsWith("busy") ->
            CallPreview(Strings.get(R.string.fmt_575841, kindLabel), Icons.Default.CallEnd, Color(0xFFFFA000), false)
        else -> {
            // Completed call with a recorded duration, e.g. "audio call · 125s".
            val dur = Regex("(\\d+)s$").find(raw)?.groupValues?.get(1)?.toIntOrNull()
            // No trailing seconds gives an empty suffix, so the caption is just the kind label.
            val durText = dur?.let { " · ${formatPreviewSecs(it)}" } ?: ""
            // This branch also catches any unrecognised status that lacks a duration, and shows it
            // as a completed call.
            CallPreview("$kindLabel$durText", Icons.Default.Call, Color(0xFF43A047), false)
        }
    }
}

/**
 * Example: 125 gives m 2, rem 5, so 2:05. Example: 45 gives m 0, so the sec resource template is
 * filled with 45. Input is assumed non-negative, because the regex captures digits only.
 */
private fun formatPreviewSecs(s: Int): String {
    val m = s / 60
    val rem = s % 60
    // With no whole minute, the text comes from a localised template rather than the m:ss pattern.
    return if (m > 0) "%d:%02d".format(m, rem) else String.format(Strings.get(R.string.sec), rem)
}

/**
 * Localised label for a chat's current actions; null when the chat is idle.
 *   • private chat: the distinct verbs, e.g. "typing…"
 *   • group chat with one actor: "<name> typing…" (name left out when blank)
 *   • group chat with several actors: the distinct verbs joined
 */
private fun formatChatListActionLabel(
    actions: Map<Long, ChatActionState>?,
    chatType: String?,
): String? {
    // A null map means the chat has no action entry, and an empty map means it has no actors; both
    // give no label.
    if (actions.isNullOrEmpty()) return null
    // In private chats no name is shown. Repeated verbs collapse, so two typing entries give one
    // typing….
    if (chatType == "private") {
        val verbs = actions.values.map { chatListVerbFor(it.action) }
        return verbs.distinct().joinToString(", ") + "…"
    }
    // Sorting by userId fixes the order. distinct keeps first occurrences, so the joined verbs do
    // not jump around as the map changes.
    val entries = actions.values.sortedBy { it.userId }
    // Only a lone actor in a group is named; a null or blank userName drops the name.
    if (entries.size == 1) {
        val who = entries[0].userName?.takeIf { it.isNotBlank() }
        val verb = chatListVerbFor(entries[0].action)
        return if (who != null) "$who $verb…" else "$verb…"
    }
    // With several actors, names are left out and only the distinct verbs are joined with commas.
    val verbs = entries.map { chatListVerbFor(it.action) }
    return verbs.distinct().joinToString(", ") + "…"
}

/**
 * Maps protocol action strings to localised verbs. An unknown action string is returned unchanged.
 */
private fun chatListVerbFor(action: String): String = when (action) {
    "typing" -> Strings.get(R.string.typing_2)
    "upload_voice" -> Strings.get(R.string.sending_voice)
    "record_voice" -> Strings.get(R.string.recording_voice)
    "upload_video" -> Strings.get(R.string.sending_video_2)
    "record_video_note" -> Strings.get(R.string.recording_video_note_2)
    "upload_video_note" -> Strings.get(R.string.sending_video_note)
    "upload_photo" -> Strings.get(R.string.sending_photo)
    "upload_document" -> Strings.get(R.string.sending_file_2)
    else -> action
}
