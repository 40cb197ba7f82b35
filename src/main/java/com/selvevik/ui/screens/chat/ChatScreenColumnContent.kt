/*
 * Builds the top part of the chat screen: a header bar, an optional pinned-message banner, and
 * then the audio mini player. The header is MultiSelectTopBar while messages are being selected,
 * and a TopAppBar with avatar, title and presence otherwise. Nearly everything is read from State
 * holders the caller owns, and user actions either call ChatViewModel or set the caller's
 * MutableState flags, such as dialog and sheet visibility and the highlighted message. Jumps to a
 * message use rowIndexOfMessage on reversedRows as an item index for listState.
 */
package com.selvevik.ui.screens.chat

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvevik.R
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.ui.components.AudioMiniPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.messenger.ChatInfo
import uniffi.messenger.MessageInfo

/**
 * reversedRows must have the same order as the items in the lazy list that listState controls.
 * Otherwise the index from rowIndexOfMessage scrolls to the wrong row.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
internal fun ChatScreenColumnContent(
    viewModel: ChatViewModel,
    chatActions: State<Map<Long, ChatActionState>>,
    chat: State<ChatInfo?>,
    chatId: Long,
    chatTitle: String,
    isGroupChat: Boolean,
    currentUserId: State<Long>,
    peerAvatarUri: State<Uri?>,
    peerPresence: State<UserPresenceInfo?>,
    groupPresence: State<Pair<Long, Long>?>,
    isPrivateChat: State<Boolean>,
    memberNames: State<Map<Long, String>>,
    messages: State<List<MessageInfo>>,
    reversedRows: List<ChatRow>,
    listState: LazyListState,
    isMultiSelecting: State<Boolean>,
    selectedMessages: State<Set<Long>>,
    showChatMenu: MutableState<Boolean>,
    showPinnedListSheet: MutableState<Boolean>,
    showForwardDialog: MutableState<Boolean>,
    forwardMultipleMessages: MutableState<List<Long>>,
    showBulkDeleteDialog: MutableState<Boolean>,
    highlightedMessageId: MutableState<Long?>,
    clipboardManager: ClipboardManager,
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    onBack: () -> Unit,
    onPeerProfile: (Long) -> Unit,
    onGroupInfo: (Long) -> Unit,
) {
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        if (isMultiSelecting.value) {
            // Single-message actions get a message only when exactly one message is selected and
            // it is present in messages. For example, selection {7} gives message 7 if it is
            // loaded, while {7, 9} gives null.
            val selectedMessageForActions = if (selectedMessages.value.size == 1) {
                messages.value.find { it.id == selectedMessages.value.first() }
            } else {
                null
            }
            val selUser = currentUserId.value
            val onClose = { viewModel.exitMultiSelect() }
            // A message that is already forwarded is forwarded again by id. Any other message is
            // turned into a text payload for a forward preview.
            val onForward = {
                if (selectedMessageForActions != null) {
                    if (selectedMessageForActions.forwardedFromUserId != null) {
                        viewModel.forwardMessage(selectedMessageForActions.id)
                    } else {
                        // The payload falls back in this order: text, then the file name in
                        // brackets, then the link-preview URL, then "". A file-only message named
                        // a.pdf gives "[a.pdf]".
                        val payload = selectedMessageForActions.textContent
                            ?: selectedMessageForActions.fileMetadata?.let { "[${it.fileName}]" }
                            ?: selectedMessageForActions.linkPreview?.url
                            ?: ""
                        viewModel.prepareForwardPreview(payload)
                    }
                    // Selection mode is left only after a forward was started. With no single
                    // message, the tap does nothing and the selection stays.
                    viewModel.exitMultiSelect()
                }
            }
            // This takes the first id in the set's iteration order. A message without text copies
            // "". If the id is not in messages, nothing is copied and selection mode stays on.
            val onCopy: () -> Unit = {
                selectedMessages.value.firstOrNull()?.let { messages.value.find { m -> m.id == it } }?.let { msg ->
                    clipboardManager.setText(AnnotatedString(msg.textContent ?: ""))
                    viewModel.exitMultiSelect()
                }
            }
            // The lambda is keyed on the State object, not on its value, but it reads .value when
            // clicked, so it forwards the selection current at that moment. The snapshot is taken
            // as a list.
            val onForwardSelected = remember(selectedMessages) { { forwardMultipleMessages.value = selectedMessages.value.toList(); showForwardDialog.value = true; Unit } }
            // This only raises the confirmation flag; no message is deleted here.
            val onBulkDelete = remember { { showBulkDeleteDialog.value = true; Unit } }
            // The resend callback is null unless one message is resolved, and the callback ignores
            // its argument.
            MultiSelectTopBar(selectedMessages.value.size, selectedMessageForActions, selUser, onClose, onForward, onCopy, onForwardSelected, onBulkDelete, if (selectedMessageForActions != null) ({ _ -> viewModel.resendMessage(selectedMessageForActions.id) }) else null)
        } else {
            // Tapping the title row opens the peer's profile in a private chat, and only when
            // chat.peerUserId is known. In any other chat it opens group info for chatId.
            TopAppBar(
                title = {
                    Row(modifier = Modifier.clickable { if (isPrivateChat.value) chat.value?.peerUserId?.let { onPeerProfile(it) } else onGroupInfo(chatId) }, verticalAlignment = Alignment.CenterVertically) {
                        AvatarImage(contentDescription = null, chatId = chatId, chatName = chatTitle, isPrivateChat = isPrivateChat.value, chat = chat.value, currentUserId = currentUserId.value, memberNames = memberNames.value, modifier = Modifier.size(32.dp), peerAvatarUri = peerAvatarUri.value)
                        Spacer(modifier = Modifier.size(8.dp))
                        // weight(1f) lets the text column take whatever width remains after the
                        // avatar and spacer.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = chatTitle,
                                style = MaterialTheme.typography.titleMedium,
                                color = MaterialTheme.colorScheme.onPrimary
                            )
                            val names = memberNames.value
                            ChatActionsIndicator(
                                actions = chatActions.value,
                                memberNames = names
                            )
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // A private chat shows a subtitle only when presence is loaded and
                                // online; unknown or offline shows nothing.
                                if (isPrivateChat.value && peerPresence.value?.isOnline == true) {
                                    Text(
                                        text = stringResource(R.string.chat_presence_online),
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.onPrimary
                                    )
                                } else if (!isPrivateChat.value) {
                                    val gp = groupPresence.value
                                    // The subtitle is hidden when groupPresence is null or its
                                    // first value is 0. For example, (0, 12) shows nothing, and
                                    // (3, 12) passes 3 and 12 to the format string.
                                    if (gp != null && gp.first > 0) {
                                        Text(
                                            text = stringResource(
                                                R.string.chat_group_online_subtitle,
                                                gp.first,
                                                gp.second
                                            ),
                                            style = MaterialTheme.typography.bodySmall,
                                            color = MaterialTheme.colorScheme.onPrimary
                                        )
                                    }
                                }
                            }
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.chat_back),
                            tint = MaterialTheme.colorScheme.onPrimary
                        )
                    }
                },
                actions = {
                    ChatMenuActions(viewModel, coroutineScope, snackbarHostState, showChatMenu, isGroupChat, onGroupInfo, chatId, chat)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    actionIconContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        }
        // A null value from the flow removes both the pinned banner and the pinned-list sheet.
        val pinnedIds = viewModel.pinnedMessageId.collectAsState().value
        if (pinnedIds != null) {
            // This starts with a single-element list holding the flow's id, then is replaced with
            // the full list once getPinnedMessages finishes. The effect reruns each time pinnedIds
            // changes. An empty result or a failure falls back to a one-element list with
            // pinnedIds.
            val currentPinnedId = remember { mutableStateOf(listOf(pinnedIds)) }.also { stateHolder ->
                LaunchedEffect(pinnedIds) { viewModel.getPinnedMessages().onSuccess { stateHolder.value = it.ifEmpty { listOf(pinnedIds) } }.onFailure { stateHolder.value = listOf(pinnedIds) } }
            }.value
            // The index resets to 0 whenever the pin list changes, so it never points into an
            // older list.
            val pinnedIndex = remember(currentPinnedId) { mutableIntStateOf(0) }
            // An index outside the list falls back to the flow's id. For example, pins [5, 8] at
            // index 1 give 8.
            val effectivePinnedId = currentPinnedId.getOrNull(pinnedIndex.intValue) ?: pinnedIds
            // Only messages already in messages are found; a pin outside the loaded range shows
            // the error text.
            val pinnedMessage = messages.value.find { it.id == effectivePinnedId }
            Surface(Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surface, tonalElevation = 1.dp) {
                Column {
                    Row(
                        // With several pins a tap cycles through them, otherwise it jumps to the pinned message
                        modifier = Modifier.fillMaxWidth().clickable {
                            // With several pins, each tap moves the index on and wraps around:
                            // with 3 pins it goes 0→1→2→0. With one pin, the tap scrolls and
                            // highlights, but only if rowIndexOfMessage returned a non-negative
                            // index.
                            if (currentPinnedId.size > 1) { coroutineScope.launch { if (pinnedIndex.intValue < currentPinnedId.lastIndex) { pinnedIndex.intValue++ } else pinnedIndex.intValue = 0 } }
                            else rowIndexOfMessage(reversedRows, effectivePinnedId).takeIf { idx -> idx >= 0 }?.let { coroutineScope.launch { listState.animateScrollToItem(it) }; highlightedMessageId.value = effectivePinnedId }
                        }.padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            if (currentPinnedId.size > 1) {
                                // The counter is one-based, so index 0 of 3 pins reads as 1 and 3.
                                Text(
                                    stringResource(R.string.chat_pinned_x_of_y, pinnedIndex.intValue + 1, currentPinnedId.size),
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.primary
                                )
                            }
                            if (pinnedMessage != null) {
                                Text(
                                    text = when {
                                        pinnedMessage.textContent != null -> pinnedMessage.textContent!!
                                        pinnedMessage.voiceMetadata != null -> stringResource(R.string.voice_message)
                                        pinnedMessage.stickerMetadata != null -> pinnedMessage.stickerMetadata?.alt ?: stringResource(R.string.message_sticker)
                                        pinnedMessage.fileMetadata != null -> stringResource(R.string.chat_attachment)
                                        else -> ""
                                    },
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            } else {
                                // The error text can still be tapped to jump to the pinned row, if
                                // that row exists in reversedRows.
                                val pinnedError = stringResource(R.string.chat_pinned_message_load_error)
                                Text(
                                    text = pinnedError,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.error,
                                    modifier = Modifier.clickable {
                                        rowIndexOfMessage(reversedRows, effectivePinnedId).takeIf { idx -> idx >= 0 }?.let { coroutineScope.launch { listState.animateScrollToItem(it) }; highlightedMessageId.value = effectivePinnedId }
                                    }
                                )
                            }
                        }
                        // This only opens the sheet; the sheet shows the whole pin list.
                        IconButton(onClick = { showPinnedListSheet.value = true }) {
                            Icon(
                                Icons.Default.Info,
                                contentDescription = stringResource(R.string.chat_pinned_all),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                    }
                }
            }
            if (showPinnedListSheet.value) {
                // The sheet receives the resolved pin list, not just the flow's single id.
                PinnedMessagesSheet(
                    pinnedIds = currentPinnedId,
                    messages = messages.value,
                    onDismiss = { showPinnedListSheet.value = false },
                    onUnpin = { viewModel.unpinMessage(it) },
                    onUnpinAll = { viewModel.unpinAllMessages() },
                    onScrollTo = { messageId ->
                        showPinnedListSheet.value = false
                        rowIndexOfMessage(reversedRows, messageId)
                            .takeIf { it >= 0 }?.let {
                                // The sheet is closed before scrolling. When the message has no
                                // row, the sheet still closes, but nothing scrolls and nothing is
                                // highlighted.
                                coroutineScope.launch { listState.animateScrollToItem(it) }
                                highlightedMessageId.value = messageId
                            }
                    }
                )
            }
        }
        // The mini player is placed last in every state: with or without pins, and in or out of
        // selection mode.
        AudioMiniPlayer()
    }
}
