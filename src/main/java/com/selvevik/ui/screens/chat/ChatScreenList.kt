/*
 * Supplies the chat message list: small factories that turn view-model calls and scroll actions
 * into callbacks, the per-row content the lazy list draws, and the message bubble itself. Rows
 * arrive as reversedRows, where a higher index sits higher on screen. Every index lookup, scroll
 * target and topmost check works in that reversed order. Tap state is shared through holders such
 * as tapOverlayMessageId and highlightedMessageId. Callbacks set them, and the row content reads
 * them on the next composition to draw the overlay or the highlight.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import com.selvevik.ui.components.FormattedMessageText
import com.selvevik.ui.components.ReactionBar
import com.selvevik.ui.theme.messengerRed
import com.selvevik.util.Strings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.messenger.MessageInfo
import uniffi.messenger.ReactionInfo

// The message list of the chat screen: the lambdas ChatScreenContent calls, the row content that
// ChatRowItems hands to the lazy list, and the message bubble.

internal fun chatSearchQueryChange(viewModel: ChatViewModel): (String) -> Unit = ChatScreen85_2_1_1_4_1_1_1(viewModel)

/**
 * Each of these factories returns the object its helper builds, so the screen can pass it on as a
 * plain function value.
 */
internal fun chatSearchClose(viewModel: ChatViewModel): () -> Unit = ChatScreen85_2_1_1_4_1_1_2(viewModel)

/**
 * The rows and list state are captured when the lambda is built, so a lambda kept from an earlier
 * composition works against the rows of that time. SearchResultSelected receives the picked
 * message together with them.
 */
internal fun searchResultOpen(
    coroutineScope: CoroutineScope,
    viewModel: ChatViewModel,
    reversedRows: List<ChatRow>,
    listState: LazyListState,
): (MessageInfo) -> Unit = { SearchResultSelected(it, coroutineScope, viewModel, reversedRows, listState) }

/** Opening the gallery is a navigation: hand it to the route and reset the flag. */
internal fun mediaGalleryEffect(
    viewModel: ChatViewModel,
    onOpenMediaGallery: (Long) -> Unit,
    chatId: Long,
    showMediaGallery: State<Boolean>,
) {
    // Called with the flag's current value. When the flag is set, it navigates first and then
    // toggles the flag back off; without the toggle, every later call would open the gallery
    // again.
    if (showMediaGallery.value) {
        onOpenMediaGallery(chatId)
        viewModel.toggleMediaGallery()
    }
}

/**
 * Arguments go to ChatRowItems by position, so their order must match its parameter list exactly.
 * The result is then applied to this LazyListScope, which adds the items.
 */
internal fun LazyListScope.chatListContent(
    reversedRows: List<ChatRow>,
    isChannelChat: Boolean,
    isGroupChat: Boolean,
    onPeerProfile: (Long) -> Unit,
    showDatePicker: MutableState<Boolean>,
    messages: State<List<MessageInfo>>,
    viewModel: ChatViewModel,
    highlightedMessageId: MutableState<Long?>,
    selectedMessages: State<Set<Long>>,
    isMultiSelecting: State<Boolean>,
    pinnedMessageIds: State<Set<Long>>,
    tapOverlayMessageId: MutableState<Long?>,
    currentUserId: State<Long?>,
    quickReaction: State<String>,
    reactionPickerMessage: MutableState<MessageInfo?>,
    showReactionPicker: MutableState<Boolean>,
    focusRequester: FocusRequester,
    clipboardManager: ClipboardManager,
    forwardMessage: MutableState<MessageInfo?>,
    showForwardDialog: MutableState<Boolean>,
    selectTextMessage: MutableState<MessageInfo?>,
    translateMessage: MutableState<MessageInfo?>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    selectedReactionForUsers: MutableState<Triple<Long, String, String>?>,
    showReactionUsersDialog: MutableState<Boolean>,
    mediaViewerStartFileId: MutableState<String?>,
) = ChatRowItems(
    reversedRows, isChannelChat, isGroupChat, onPeerProfile, showDatePicker, messages, viewModel,
    highlightedMessageId, selectedMessages, isMultiSelecting, pinnedMessageIds, tapOverlayMessageId,
    currentUserId, quickReaction, reactionPickerMessage, showReactionPicker, focusRequester,
    clipboardManager, forwardMessage, showForwardDialog, selectTextMessage, translateMessage,
    coroutineScope, listState, selectedReactionForUsers, showReactionUsersDialog, mediaViewerStartFileId,
).invoke(this)

/** Day label of the topmost visible row (the list is reversed, so the highest index). */
internal fun topDayLabelSource(listState: LazyListState, reversedRows: List<ChatRow>): () -> String? = {
    listState.layoutInfo.visibleItemsInfo.maxByOrNull { it.index }
        ?.let { reversedRows.getOrNull(it.index) }
        ?.let { row ->
            when (row) {
                is ChatRow.Header -> row.label
                is ChatRow.Bubble -> dayLabel(row.msg.createdAt)
            }
        }
}

/**
 * Delegates to DayChipVisibilityEffect, running it with the caller's scope as receiver. Being
 * suspend, it must be called from a coroutine and lasts as long as that effect runs.
 */
internal suspend fun CoroutineScope.topDayLabelVisibilityEffect(
    listState: LazyListState,
    showTopDayLabel: MutableState<Boolean>,
) = DayChipVisibilityEffect(listState, showTopDayLabel).invoke(this)

@Composable
internal fun AnimatedVisibilityScope.topDayLabelChip(topDayLabel: State<String?>, showDatePicker: MutableState<Boolean>) {
    // Builds the chip content object and calls its Content inside this AnimatedVisibilityScope, so
    // Content runs with the animated-visibility scope available.
    with(DayChipContent(topDayLabel, showDatePicker)) { Content() }
}

internal fun closeDatePicker(showDatePicker: MutableState<Boolean>): () -> Unit = CloseDatePicker(showDatePicker)

internal fun chatDatePickerSelect(
    reversedRows: List<ChatRow>,
    coroutineScope: CoroutineScope,
    showDatePicker: MutableState<Boolean>,
    listState: LazyListState,
): (DayKey) -> Unit = ScrollToDay(reversedRows, coroutineScope, showDatePicker, listState)

/** Index of the row holding [messageId] in the reversed rows, or -1. */
internal fun rowIndexOfMessage(reversedRows: List<ChatRow>, messageId: Long): Int =
    reversedRows.indexOfFirst { it is ChatRow.Bubble && it.msg.id == messageId }

/** Jumps to the first unread message while it is above the view, else to the newest message. */
@Composable
internal fun scrollToBottomChip(
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    viewModel: ChatViewModel,
    firstUnreadMessageId: State<Long?>,
    reversedRows: List<ChatRow>,
) {
    // Worked cases with firstVisibleItemIndex 5: an unread anchor at row 40 is above the view, so
    // the target is 40 and the anchor is consumed. An anchor at row 3 is already passed, so the
    // target is 0 and the anchor stays. With no anchor, or an id not in the rows, the index is -1
    // and the target is 0. The anchor is consumed only when the target equals its index, which
    // also covers an anchor on row 0. The scroll runs in a coroutine because animateScrollToItem
    // suspends.
    SmallFloatingActionButton(
        onClick = {
            val unreadIdx = firstUnreadMessageId.value?.let { rowIndexOfMessage(reversedRows, it) } ?: -1
            val target = if (unreadIdx > listState.firstVisibleItemIndex) unreadIdx else 0
            if (target == unreadIdx) viewModel.consumeFirstUnreadAnchor()
            coroutineScope.launch { listState.animateScrollToItem(target) }
        },
        modifier = Modifier.testTag("ScrollToBottom"),
    ) { Icon(Icons.Default.KeyboardArrowDown, contentDescription = null) }
}

/**
 * Content of one list row: a day header, or a message bubble with its tap overlay (reaction shelf
 * and action menu). The "New messages" divider sits above the first unread message.
 */
internal fun ChatRowItemContent(
    items: List<ChatRow>,
    isChannelChat: Boolean,
    isGroupChat: Boolean,
    onPeerProfile: ((Long) -> Unit)?,
    showDatePicker: MutableState<Boolean>,
    messages: State<List<MessageInfo>>,
    viewModel: ChatViewModel,
    highlightedMessageId: MutableState<Long?>,
    selectedMessages: State<Set<Long>>,
    isMultiSelecting: State<Boolean>,
    pinnedMessageIds: State<Set<Long>>,
    tapOverlayMessageId: MutableState<Long?>,
    currentUserId: State<Long?>,
    quickReaction: State<String>,
    reactionPickerMessage: MutableState<MessageInfo?>,
    showReactionPicker: MutableState<Boolean>,
    focusRequester: FocusRequester,
    clipboardManager: ClipboardManager,
    forwardMessage: MutableState<MessageInfo?>,
    showForwardDialog: MutableState<Boolean>,
    selectTextMessage: MutableState<MessageInfo?>,
    translateMessage: MutableState<MessageInfo?>,
    coroutineScope: CoroutineScope,
    reversedRows: List<ChatRow>,
    listState: LazyListState,
    selectedReactionForUsers: MutableState<Triple<Long, String, String>?>,
    showReactionUsersDialog: MutableState<Boolean>,
    mediaViewerStartFileId: MutableState<String?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    when (val row = items[index]) {
        is ChatRow.Header -> Row(
            Modifier.fillMaxWidth().padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
        ) { DateChip(row.label, onClick = ShowDatePickerAction(showDatePicker)) }
        is ChatRow.Bubble -> {
            // The lazy-list index is used directly on items, so items must be the list the item
            // count was taken from. An index past its end throws.
            val msg = row.msg
            // Outgoing rows align to the end, so the divider, the bubble and the overlay below it
            // all line up on the same side.
            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = if (msg.isOutgoing) Alignment.End else Alignment.Start,
            ) {
                // Each row collects the unread-anchor flow. The divider appears above exactly the
                // bubble whose id matches, and it goes away once the anchor changes or becomes
                // null.
                if (viewModel.firstUnreadMessageId.collectAsState().value == msg.id) UnreadDivider()
                // The replied-to message is found by a linear scan of the loaded messages. If it
                // is not loaded, replyTo is null and the bubble draws no reply header. Senders are
                // named only in group or channel chats, and only on incoming messages.
                MessageBubble(
                    msg = msg,
                    replyTo = msg.replyTo?.let { id -> messages.value.find { it.id == id } },
                    showSender = (isGroupChat || isChannelChat) && !msg.isOutgoing,
                    isHighlighted = highlightedMessageId.value == msg.id,
                    isSelected = msg.id in selectedMessages.value,
                    isPinned = msg.id in pinnedMessageIds.value,
                    onTap = ToggleTapOverlayAction(viewModel, msg, isMultiSelecting, tapOverlayMessageId),
                    onLongPress = ToggleSelectionAction(viewModel, msg, isMultiSelecting, tapOverlayMessageId),
                    onDoubleTap = QuickReactionAction(msg, viewModel, tapOverlayMessageId, quickReaction),
                    onReplyClick = HighlightAndScrollAction(coroutineScope, reversedRows, listState, highlightedMessageId),
                    onSenderClick = onPeerProfile,
                    onReactionClick = SendReactionAction(viewModel, msg),
                    onReactionLongClick = ShowReactionUsersAction(msg, selectedReactionForUsers, showReactionUsersDialog),
                    onImageClick = SetMediaViewerFileIdAction(mediaViewerStartFileId),
                )
                // tapOverlayMessageId holds a single id, so at most one bubble shows its overlay.
                // Selection mode hides the overlay even while the id is still set.
                if (!isMultiSelecting.value && tapOverlayMessageId.value == msg.id) {
                    Column(
                        Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        horizontalAlignment = if (msg.isOutgoing) Alignment.End else Alignment.Start,
                    ) {
                        ReactionShelf(
                            onPick = SendUnicodeReaction(viewModel, msg, tapOverlayMessageId),
                            onExpand = OpenReactionPicker(msg, tapOverlayMessageId, reactionPickerMessage, showReactionPicker),
                        )
                        Spacer(Modifier.size(4.dp))
                        // isFailed compares the status with "failed", the same value the bubble
                        // marks with a red exclamation mark. The overlay holder is passed to each
                        // action along with the message.
                        TapActionMenu(
                            message = msg,
                            currentUserId = currentUserId.value,
                            onReply = { ReplyAction(viewModel, msg, tapOverlayMessageId, focusRequester) },
                            onCopy = { CopyTextAction(msg, clipboardManager, tapOverlayMessageId) },
                            onForward = { ForwardAction(msg, forwardMessage, showForwardDialog, tapOverlayMessageId) },
                            onPin = { PinAction(viewModel, msg, tapOverlayMessageId) },
                            onEdit = StartEditingAction(viewModel, msg, tapOverlayMessageId),
                            onDelete = RequestDeleteAction(viewModel, msg, tapOverlayMessageId),
                            onDownload = DownloadMessageAction(viewModel, msg, tapOverlayMessageId),
                            onShare = ShareMessageAction(viewModel, msg, tapOverlayMessageId),
                            isPinned = msg.id in pinnedMessageIds.value,
                            onUnpin = { UnpinAction(viewModel, msg, tapOverlayMessageId) },
                            isFailed = msg.status == "failed",
                            onRetry = { RetryAction(viewModel, tapOverlayMessageId) },
                            onCancelSend = { CancelSendAction(viewModel, msg, tapOverlayMessageId) },
                            onCopyLink = { CopyLinkAction(clipboardManager, viewModel, msg, tapOverlayMessageId) },
                            onSelectText = { SelectTextAction(msg, tapOverlayMessageId, selectTextMessage) },
                            onTranslate = { TranslateAction(msg, tapOverlayMessageId, translateMessage) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun UnreadDivider() {
    // The two dividers take equal weight, so they split the width left after the label and keep
    // the label centered.
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        HorizontalDivider(Modifier.weight(1f))
        Text(
            stringResource(R.string.new_messages),
            modifier = Modifier.padding(horizontal = 8.dp),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.primary,
        )
        HorizontalDivider(Modifier.weight(1f))
    }
}

/** One line describing a message: its text, or what it carries. */
internal fun messageSummary(msg: MessageInfo): String = msg.textContent?.takeIf { it.isNotBlank() }
    ?: msg.serviceMetadata?.let { serviceMessageText(it, "") }
    ?: msg.fileMetadata?.fileName
    ?: when {
        // Reached only when there is no non-blank text, no service metadata and no file name. For
        // example, text "  " with file name "a.pdf" already stops at "a.pdf".
        msg.voiceMetadata != null -> Strings.get(R.string.voice_message)
        // A sticker without alt text falls back to the generic sticker label.
        msg.stickerMetadata != null -> msg.stickerMetadata?.alt ?: Strings.get(R.string.message_sticker)
        else -> Strings.get(R.string.chat_attachment)
    }

/** A message: sender (in groups), forward and reply headers, text, time, state and reactions. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MessageBubble(
    msg: MessageInfo,
    replyTo: MessageInfo?,
    showSender: Boolean,
    isHighlighted: Boolean,
    isSelected: Boolean,
    isPinned: Boolean,
    onTap: () -> Unit,
    onLongPress: () -> Unit,
    onDoubleTap: () -> Unit,
    onReplyClick: (Long) -> Unit,
    onSenderClick: ((Long) -> Unit)?,
    onReactionClick: (ReactionInfo) -> Unit,
    onReactionLongClick: (ReactionInfo) -> Unit,
    onImageClick: (String) -> Unit = {},
) {
    val colors = MaterialTheme.colorScheme
    // Selection takes priority over direction, so a selected outgoing message gets the translucent
    // primary color, not primaryContainer.
    val container = when {
        isSelected -> colors.primary.copy(alpha = 0.3f)
        msg.isOutgoing -> colors.primaryContainer
        else -> colors.surface
    }
    val textColor = if (msg.isOutgoing) colors.onPrimaryContainer else colors.onSurface
    // The highlight tints the full row width behind the bubble, so a jumped-to message stands out
    // even when its bubble is narrow.
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (isHighlighted) colors.primary.copy(alpha = 0.12f) else Color.Transparent)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        horizontalArrangement = if (msg.isOutgoing) Arrangement.End else Arrangement.Start,
    ) {
        // Bubbles are capped at 320 dp. Tap, long press and double tap all go through
        // combinedClickable, so a single tap waits briefly to rule out a double tap.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = container,
            modifier = Modifier
                .widthIn(max = 320.dp)
                .testTag("MessageBubble")
                .combinedClickable(onClick = onTap, onLongClick = onLongPress, onDoubleClick = onDoubleTap),
        ) {
            Column(Modifier.padding(horizontal = 10.dp, vertical = 6.dp)) {
                // The sender name is tappable only when onSenderClick is given, and a tap passes
                // the sender's id.
                if (showSender) {
                    Text(
                        msg.senderName,
                        style = MaterialTheme.typography.labelMedium,
                        color = colors.primary,
                        modifier = if (onSenderClick != null) Modifier.clickable { onSenderClick(msg.senderId) } else Modifier,
                    )
                }
                msg.forwardedFromUserName?.let {
                    Text("${stringResource(R.string.forwarded)}: $it", fontSize = 12.sp, color = colors.primary)
                }
                // Tapping the quoted block calls onReplyClick with the quoted message's id.
                if (replyTo != null) {
                    Row(
                        Modifier
                            .padding(vertical = 2.dp)
                            .background(colors.primary.copy(alpha = 0.08f), RoundedCornerShape(6.dp))
                            .clickable { onReplyClick(replyTo.id) }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                    ) {
                        Column {
                            Text(replyTo.senderName, fontSize = 12.sp, color = colors.primary, maxLines = 1)
                            Text(messageSummary(replyTo), fontSize = 12.sp, color = textColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
                // Non-service messages whose contentType is not "text" go to MessageContentView.
                // Service messages, and text messages with null or blank text, show the summary.
                // Only text messages with non-blank text get FormattedMessageText, with the raw
                // text as a fallback. For example, a "text" message with blank text and a file
                // name shows that file name.
                if (msg.serviceMetadata == null && msg.contentType != "text") {
                    MessageContentView(msg, msg.isOutgoing, onImageClick)
                } else if (msg.serviceMetadata != null || msg.textContent.isNullOrBlank()) {
                    Text(messageSummary(msg), color = textColor, fontSize = 15.sp)
                } else {
                    FormattedMessageText(text = msg.formattedText, fallbackText = msg.textContent ?: "", color = textColor)
                }
                // The footer aligns to the bubble's end and shows, in order: the pin icon, the
                // edited mark, the time, then the state mark for outgoing messages.
                Row(Modifier.align(Alignment.End), verticalAlignment = Alignment.CenterVertically) {
                    if (isPinned) Icon(Icons.Default.PushPin, contentDescription = null, modifier = Modifier.size(12.dp), tint = colors.primary)
                    if (msg.editedAt != null) Text(stringResource(R.string.edited) + " ", fontSize = 11.sp, color = textColor.copy(alpha = 0.6f))
                    // createdAt is taken as seconds and multiplied by 1000 because Date expects
                    // milliseconds, so 3600 becomes 3,600,000 ms. The time is formatted as 24-hour
                    // HH:mm in the default locale and time zone.
                    Text(
                        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(msg.createdAt * 1000L)),
                        fontSize = 11.sp,
                        color = textColor.copy(alpha = 0.6f),
                    )
                    if (msg.isOutgoing) {
                        Spacer(Modifier.width(4.dp))
                        // Status maps to a mark: "read" gives two ticks, "sent" one tick and
                        // "failed" a red exclamation mark. Any other value gives a clock.
                        Text(
                            when (msg.status) {
                                "read" -> "✓✓"
                                "sent" -> "✓"
                                "failed" -> "!"
                                else -> "🕓"
                            },
                            fontSize = 11.sp,
                            color = if (msg.status == "failed") messengerRed else textColor.copy(alpha = 0.6f),
                        )
                    }
                }
                // The reaction bar appears only when there is at least one reaction. Tap and long
                // press are passed straight through.
                if (msg.reactions.isNotEmpty()) ReactionBar(msg.reactions, onReactionClick, onReactionLongClick)
            }
        }
    }
}
