/*
 * Renders one row of the chat's lazy list, chosen by index from items. A header row becomes a
 * centred date chip whose click raises showDatePicker. A bubble row becomes a MessageBubble whose
 * flags come from the shared State holders and whose callbacks either call ChatViewModel or write
 * the MutableState fields the class was built with. Most message actions also clear
 * tapOverlayMessageId, so the per-message menu closes once an action is taken. Because every
 * holder is read through .value during composition, a change to selection, pins, highlight or the
 * open overlay recomposes the affected items.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.messenger.MessageInfo
import uniffi.messenger.ReactionInfo

/**
 * Content of one item in the chat list: a date header, or a message bubble wired to the
 * long-press menu, multi-select, pin and reaction actions.
 */
private class ChatItemsContent(
    private val items: List<ChatRow>,
    private val isChannelChat: Boolean,
    private val isGroupChat: Boolean,
    private val onPeerProfile: (Long) -> Unit,
    private val showDatePicker: androidx.compose.runtime.MutableState<Boolean>,
    private val messages: State<List<MessageInfo>>,
    private val viewModel: ChatViewModel,
    private val highlightedMessageId: androidx.compose.runtime.MutableState<Long?>,
    private val selectedMessages: State<Set<Long>>,
    private val isMultiSelecting: State<Boolean>,
    private val pinnedMessageIds: State<Set<Long>>,
    private val tapOverlayMessageId: androidx.compose.runtime.MutableState<Long?>,
    private val currentUserId: State<Long?>,
    private val quickReaction: State<String?>,
    private val reactionPickerMessage: androidx.compose.runtime.MutableState<MessageInfo?>,
    private val showReactionPicker: androidx.compose.runtime.MutableState<Boolean>,
    private val focusRequester: FocusRequester,
    private val clipboardManager: ClipboardManager,
    private val forwardMessage: androidx.compose.runtime.MutableState<MessageInfo?>,
    private val showForwardDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val selectTextMessage: androidx.compose.runtime.MutableState<MessageInfo?>,
    private val translateMessage: androidx.compose.runtime.MutableState<MessageInfo?>,
    private val coroutineScope: CoroutineScope,
    private val reversedRows: List<ChatRow>,
    private val listState: androidx.compose.foundation.lazy.LazyListState,
    private val selectedReactionForUsers: androidx.compose.runtime.MutableState<ReactionInfo?>,
    private val showReactionUsersDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val mediaViewerStartFileId: androidx.compose.runtime.MutableState<Long?>,
) {
    // Invoked once per list position. The LazyItemScope is passed in but the body only uses index,
    // so any index from 0 to items.size - 1 is valid and anything else throws.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        // Header and Bubble are the only row kinds handled. A header needs no message state, only
        // the label and a way to open the date picker.
        if (row is ChatRow.Header) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // remember without keys keeps one click lambda for as long as this item stays
                // composed. That is enough here because the lambda only sets a MutableState, which
                // never changes identity.
                DateChip(
                    text = row.label,
                    onClick = remember { { showDatePicker.value = true } },
                )
            }
        } else {
            // Every row that is not a Header is assumed to be a Bubble. Any other ChatRow subtype
            // would throw a ClassCastException here.
            val bubble = row as ChatRow.Bubble
            // tapOverlayVisible is true only for the one message whose id is held in
            // tapOverlayMessageId, and never while multi-selecting, even if an id is still stored.
            // If quickReaction is null, onQuickReaction adds no reaction but still closes the
            // menu. onCopy copies an empty string when the message has no text. onShowFullPicker
            // and the reaction-chip, media-viewer and profile callbacks leave tapOverlayMessageId
            // unchanged.
            MessageBubble(
                msg = bubble.msg,
                allMessages = messages.value,
                isGroupChat = isGroupChat,
                isChannelChat = isChannelChat,
                // Only channel messages get this action
                onPeerProfile = if (isChannelChat) { { viewModel.openPeerProfile(bubble.msg) } } else null,
                isHighlighted = highlightedMessageId.value == bubble.msg.id,
                isSelected = selectedMessages.value.contains(bubble.msg.id),
                isMultiSelecting = isMultiSelecting.value,
                isPinned = pinnedMessageIds.value.contains(bubble.msg.id),
                tapOverlayVisible =
                    !isMultiSelecting.value && tapOverlayMessageId.value == bubble.msg.id,
                currentUserId = currentUserId.value,
                onLongPress = {
                    if (isMultiSelecting.value) {
                        // While multi-selecting, a long press adds or removes this message from
                        // the selection instead of opening its menu.
                        viewModel.toggleSelection(bubble.msg.id)
                    } else {
                        // Only one id is stored, so opening this bubble's menu hides the menu on
                        // any other bubble.
                        tapOverlayMessageId.value = bubble.msg.id
                    }
                },
                onTap = {
                    if (isMultiSelecting.value) {
                        // A tap also toggles selection in this mode, so tapping an already
                        // selected message deselects it.
                        viewModel.toggleSelection(bubble.msg.id)
                    } else {
                        // Outside multi-select, a tap closes whichever menu is open, including one
                        // on a different message.
                        tapOverlayMessageId.value = null
                    }
                },
                onQuickReaction = {
                    quickReaction.value?.let { viewModel.toggleReaction(bubble.msg.id, it) }
                    tapOverlayMessageId.value = null
                },
                onShowFullPicker = { viewModel.showFullPicker(bubble.msg) },
                onDismissMenu = remember { { tapOverlayMessageId.value = null } },
                onCopyMedia = { text: String ->
                    viewModel.copyMedia(bubble.msg, text)
                    tapOverlayMessageId.value = null
                },
                onShowReactionPicker = {
                    tapOverlayMessageId.value = null
                    reactionPickerMessage.value = bubble.msg
                    showReactionPicker.value = true
                },
                onReply = {
                    viewModel.setReplyTo(bubble.msg)
                    tapOverlayMessageId.value = null
                    focusRequester.requestFocus()
                },
                onCopy = {
                    clipboardManager.setText(AnnotatedString(bubble.msg.text.orEmpty()))
                    tapOverlayMessageId.value = null
                },
                onForward = {
                    forwardMessage.value = bubble.msg
                    showForwardDialog.value = true
                    tapOverlayMessageId.value = null
                },
                onPin = {
                    viewModel.pinMessage(bubble.msg.id)
                    tapOverlayMessageId.value = null
                },
                onUnpin = {
                    viewModel.unpinMessage(bubble.msg.id)
                    tapOverlayMessageId.value = null
                },
                onToggleReaction = { emoji: String ->
                    viewModel.toggleReaction(bubble.msg.id, emoji)
                    tapOverlayMessageId.value = null
                },
                onEdit = {
                    viewModel.startEditing(bubble.msg)
                    tapOverlayMessageId.value = null
                },
                onSaveSticker = {
                    viewModel.saveSticker(bubble.msg, clipboardManager)
                    tapOverlayMessageId.value = null
                },
                onSelectText = {
                    tapOverlayMessageId.value = null
                    selectTextMessage.value = bubble.msg
                },
                onTranslate = {
                    tapOverlayMessageId.value = null
                    translateMessage.value = bubble.msg
                },
                onEnterMultiSelect = {
                    viewModel.enterMultiSelect(bubble.msg.id)
                    tapOverlayMessageId.value = null
                },
                onToggleSelect = {
                    viewModel.toggleSelection(bubble.msg.id)
                    tapOverlayMessageId.value = null
                },
                onDownloadFile = {
                    viewModel.downloadFile(bubble.msg)
                    tapOverlayMessageId.value = null
                },
                onCancelDownload = {
                    viewModel.cancelDownload(bubble.msg)
                    tapOverlayMessageId.value = null
                },
                onScrollToReply = { replyId: Long ->
                    val target = reversedRows.indexOfFirst { it is ChatRow.Bubble && it.msg.id == replyId }
                    if (target >= 0) {
                        // indexOfFirst returns -1 when the replied-to message is not among the
                        // loaded rows; in that case nothing is highlighted and no scroll happens.
                        // For example, if replyId is found at position 12, the message is
                        // highlighted and the list scrolls to item 12. The highlight is set before
                        // the scroll starts, so the message already looks highlighted when it
                        // comes into view.
                        highlightedMessageId.value = replyId
                        // animateScrollToItem suspends, so it runs in coroutineScope. The target
                        // index comes from reversedRows rather than items, which means the scroll
                        // lands correctly only if listState orders its rows the same way
                        // reversedRows does.
                        coroutineScope.launch { listState.animateScrollToItem(target) }
                    }
                },
                onRemoveMedia = { reaction: ReactionInfo -> viewModel.toggleReaction(bubble.msg.id, reaction.emoji) },
                onReactionClick = { reaction: ReactionInfo ->
                    selectedReactionForUsers.value = reaction
                    showReactionUsersDialog.value = true
                },
                onReactionLongClick = {
                    reactionPickerMessage.value = bubble.msg
                    showReactionPicker.value = true
                },
                onOpenMediaViewer = remember { { fileId: Long -> mediaViewerStartFileId.value = fileId } },
                onOpenPeerProfile = remember(onPeerProfile) { { peerId: Long -> onPeerProfile(peerId) } },
            )
        }
    }
}
