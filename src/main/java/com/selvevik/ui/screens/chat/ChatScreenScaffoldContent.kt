/*
 * Builds the chat screen by placing a top bar, a bottom bar and the message content inside a
 * Material 3 scaffold, with the emoji panel and the video note recorder overlay layered above it
 * in one full-size box. The function keeps no state of its own: it passes the caller's state
 * holders and callbacks straight down to the children. Several holders, such as the selected
 * messages, the multi-select flag, the forward dialog flag and the focus requester, are handed to
 * more than one child, so a write made in one child is read by the others on the next
 * recomposition. The content child is called with its arguments first, and what it returns is then
 * applied to the scaffold's padding values.
 */
package com.selvevik.ui.screens.chat

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import com.selvevik.data.account.ChatActionState
import com.selvevik.ui.components.InlineEmojiPanel
import com.selvevik.ui.components.VideoNoteRecorderOverlay
import com.selvevik.ui.components.VideoNoteRecorderState
import com.selvevik.ui.components.VoiceRecorderState
import kotlinx.coroutines.launch
import uniffi.messenger.ChatInfo
import uniffi.messenger.MessageInfo

/** Chat screen body: the scaffold, the inline emoji panel above the bottom inset and the video note recorder overlay. */
@Composable
internal fun ChatScreenScaffoldContent(
    totalBottomDp: androidx.compose.ui.unit.Dp,
    density: androidx.compose.ui.unit.Density,
    videoNoteRecorderState: VideoNoteRecorderState,
    selectedMessagesState: State<Set<Long>>,
    viewModel: ChatViewModel,
    isMultiSelectingState: State<Boolean>,
    messagesState: State<List<MessageInfo>>,
    currentUserIdState: State<Long>,
    clipboardManager: ClipboardManager,
    forwardMultipleMessagesState: androidx.compose.runtime.MutableState<List<Long>>,
    showForwardDialogState: androidx.compose.runtime.MutableState<Boolean>,
    showBulkDeleteDialogState: androidx.compose.runtime.MutableState<Boolean>,
    onPeerProfile: (Long) -> Unit,
    onGroupInfo: (Long) -> Unit,
    chatId: Long,
    chatState: State<ChatInfo?>,
    chatTitle: String,
    peerAvatarUriState: State<android.net.Uri?>,
    chatActionsState: State<Map<Long, ChatActionState>>,
    isPrivateChatState: State<Boolean>,
    memberNamesState: State<Map<Long, String>>,
    peerPresenceState: State<com.selvevik.data.account.UserPresenceInfo?>,
    groupPresenceState: State<Pair<Long, Long>?>,
    onBack: () -> Unit,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    snackbarHostState: androidx.compose.material3.SnackbarHostState,
    showChatMenuState: androidx.compose.runtime.MutableState<Boolean>,
    isGroupChat: Boolean,
    reversedRows: List<com.selvevik.ui.screens.chat.ChatRow>,
    listState: androidx.compose.foundation.lazy.LazyListState,
    highlightedMessageIdState: androidx.compose.runtime.MutableState<Long?>,
    showPinnedListSheetState: androidx.compose.runtime.MutableState<Boolean>,
    keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?,
    focusRequester: androidx.compose.ui.focus.FocusRequester,
    voiceRecorderState: VoiceRecorderState,
    replyToMessageState: State<MessageInfo?>,
    editStateState: State<com.selvevik.ui.screens.chat.EditState?>,
    inputTextStateState: androidx.compose.runtime.MutableState<androidx.compose.ui.text.input.TextFieldValue>,
    pendingCustomEmojisState: androidx.compose.runtime.MutableState<Map<Char, Pair<String, String>>>,
    mentionSuggestionsState: State<List<uniffi.messenger.ContactInfo>>,
    showEmojiPickerState: androidx.compose.runtime.MutableState<Boolean>,
    recordModeState: androidx.compose.runtime.MutableState<com.selvevik.ui.components.RecordMode>,
    hasSelectionState: androidx.compose.runtime.MutableState<Boolean>,
    formattingMenuRectState: androidx.compose.runtime.MutableState<androidx.compose.ui.geometry.Rect?>,
    suppressFormattingMenuState: androidx.compose.runtime.MutableState<Boolean>,
    showTextFormattingMenuState: androidx.compose.runtime.MutableState<Boolean>,
    dismissingEmojiState: androidx.compose.runtime.MutableState<Boolean>,
    showAttachmentMenuState: androidx.compose.runtime.MutableState<Boolean>,
    voiceMicPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    context: android.content.Context,
    isSearchingState: State<Boolean>,
    searchQueryState: State<String>,
    searchResultsState: State<List<MessageInfo>>,
    showMediaGalleryState: State<Boolean>,
    onOpenMediaGallery: (Long) -> Unit,
    isChannelChat: Boolean,
    pinnedMessageIdsState: State<Set<Long>>,
    tapOverlayMessageIdState: androidx.compose.runtime.MutableState<Long?>,
    quickReactionState: State<String>,
    reactionPickerMessageState: androidx.compose.runtime.MutableState<MessageInfo?>,
    showReactionPickerState: androidx.compose.runtime.MutableState<Boolean>,
    forwardMessageState: androidx.compose.runtime.MutableState<MessageInfo?>,
    selectTextMessageState: androidx.compose.runtime.MutableState<MessageInfo?>,
    translateMessageState: androidx.compose.runtime.MutableState<MessageInfo?>,
    selectedReactionForUsersState: androidx.compose.runtime.MutableState<Triple<Long, String, String>?>,
    showReactionUsersDialogState: androidx.compose.runtime.MutableState<Boolean>,
    mediaViewerStartFileIdState: androidx.compose.runtime.MutableState<String?>,
    emojiPaddingPxState: androidx.compose.runtime.MutableState<Int>,
    insertEmoji: (String) -> Unit,
) {
    // The outer box lets the emoji panel and the recorder overlay align to the screen's bottom
    // edge on their own terms, outside the scaffold's padding. Because a box draws later children
    // on top of earlier ones, both layers appear above the scaffold.
    Box(Modifier.fillMaxSize()) {
        // The bottom padding raises the whole scaffold, bottom bar included, by totalBottomDp,
        // which leaves a strip under it inside the box. The emoji panel below is drawn from the
        // bottom of that box. Whether the panel fits inside the strip or covers part of the bottom
        // bar depends on how totalBottomDp compares with the panel's height.
        Scaffold(
            modifier = Modifier.padding(bottom = totalBottomDp),
            topBar = {
                ChatTopBar(
                    selectedMessagesState,
                    viewModel,
                    isMultiSelectingState,
                    messagesState,
                    currentUserIdState,
                    clipboardManager,
                    forwardMultipleMessagesState,
                    showForwardDialogState,
                    showBulkDeleteDialogState,
                    onPeerProfile,
                    onGroupInfo,
                    chatId,
                    chatState,
                    chatTitle,
                    peerAvatarUriState,
                    chatActionsState,
                    isPrivateChatState,
                    memberNamesState,
                    peerPresenceState,
                    groupPresenceState,
                    onBack,
                    coroutineScope,
                    snackbarHostState,
                    showChatMenuState,
                    isGroupChat,
                    reversedRows,
                    listState,
                    highlightedMessageIdState,
                    showPinnedListSheetState,
                )
            },
            bottomBar = {
                ChatBottomBar(
                    selectedMessagesState,
                    isMultiSelectingState,
                    viewModel,
                    messagesState,
                    forwardMultipleMessagesState,
                    showForwardDialogState,
                    keyboardController,
                    focusRequester,
                    voiceRecorderState,
                    videoNoteRecorderState,
                    replyToMessageState,
                    currentUserIdState,
                    editStateState,
                    inputTextStateState,
                    pendingCustomEmojisState,
                    mentionSuggestionsState,
                    showEmojiPickerState,
                    recordModeState,
                    hasSelectionState,
                    formattingMenuRectState,
                    suppressFormattingMenuState,
                    showTextFormattingMenuState,
                    dismissingEmojiState,
                    showAttachmentMenuState,
                    coroutineScope,
                    snackbarHostState,
                    voiceMicPermissionLauncher,
                    context,
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
        ) { paddingValues ->
            ChatScreenContent(
                isSearchingState,
                searchQueryState,
                viewModel,
                searchResultsState,
                coroutineScope,
                reversedRows,
                listState,
                showMediaGalleryState,
                onOpenMediaGallery,
                chatId,
                isChannelChat,
                isGroupChat,
                onPeerProfile,
                messagesState,
                highlightedMessageIdState,
                selectedMessagesState,
                isMultiSelectingState,
                pinnedMessageIdsState,
                tapOverlayMessageIdState,
                currentUserIdState,
                quickReactionState,
                reactionPickerMessageState,
                showReactionPickerState,
                focusRequester,
                clipboardManager,
                forwardMessageState,
                showForwardDialogState,
                selectTextMessageState,
                translateMessageState,
                selectedReactionForUsersState,
                showReactionUsersDialogState,
                mediaViewerStartFileIdState,
            )(paddingValues)
        }
        // The emoji panel stays composed while its dismiss animation runs.
        if (showEmojiPickerState.value || dismissingEmojiState.value) {
            // The panel's height is the pixel value in emojiPaddingPxState turned into dp with the
            // given density, so 840 px at a density of 3.0 gives 280 dp. If the value is 0 while
            // the panel is shown or still closing, the panel stays composed but has no height.
            Box(
                Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(with(density) { emojiPaddingPxState.value.toDp() }),
            ) {
                // Standard emoji go to the caller's insertEmoji handler, which decides how they
                // enter the text. Custom emoji take a separate path and are sent through the view
                // model rather than inserted. Passing null for onBackspace means this screen gives
                // the panel no backspace action.
                InlineEmojiPanel(
                    insertEmoji,
                    onBackspace = null,
                    onCustomEmojiSelected = { customEmoji ->
                        coroutineScope.launch {
                            // The send runs in a coroutine on the caller's scope, not in the click
                            // handler. The caller's scope, not the panel, sets how long that
                            // coroutine can live, so hiding the panel or ending its dismiss
                            // animation does not cancel a send that has already started. The
                            // context is passed through to the view model together with the chosen
                            // emoji.
                            viewModel.sendCustomEmoji(context, customEmoji)
                        }
                    },
                )
            }
        }
        // The overlay is composed on every pass, whatever the emoji and scaffold state, and its
        // own recorder state decides what it shows. As the last child of the box it draws above
        // both the scaffold and the emoji panel. It is centred on the box's bottom edge, so the
        // scaffold's bottom padding does not move it.
        VideoNoteRecorderOverlay(
            videoNoteRecorderState,
            Modifier.align(Alignment.BottomCenter),
        )
    }
}
