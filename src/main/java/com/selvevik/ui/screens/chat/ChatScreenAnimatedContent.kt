/*
 * Draws one frame of the chat screen's AnimatedContent. ChatScreen builds an instance from its
 * view-model states and local holders, then invokes it with the content scope and the key. A null
 * key composes ChatScreenScaffoldContent with all of them, and a file id composes
 * MediaViewerOverlay over mediaItems. The two sides talk only through shared holders. The viewer
 * clears mediaViewerStartFileIdState to close and scrolls the shared listState, while the body's
 * holder writes open ChatScreen's dialogs. Plain values such as reversedRows, chatTitle and
 * totalBottomDp are fixed per instance, so changing them needs a new one.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.ui.components.RecordMode
import com.selvevik.ui.components.VideoNoteRecorderState
import com.selvevik.ui.components.VoiceRecorderState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.messenger.ChatInfo
import uniffi.messenger.ContactInfo
import uniffi.messenger.MessageInfo

/**
 * Content lambda for an AnimatedContent keyed by the media viewer's start file id. A null key
 * shows the chat itself, and any other key shows the media viewer opened at that file. Every
 * dependency is captured once at construction, so the lambda only reads the State holders when it
 * runs and needs no rebuild when their values change.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
internal class ChatScreenAnimatedContent(
    private val sharedTransitionScope: SharedTransitionScope,
    private val totalBottomDp: Dp,
    private val density: Density,
    private val videoNoteRecorderState: VideoNoteRecorderState,
    private val selectedMessagesState: State<Set<Long>>,
    private val viewModel: ChatViewModel,
    private val isMultiSelectingState: State<Boolean>,
    private val messagesState: State<List<MessageInfo>>,
    private val currentUserIdState: State<Long>,
    private val clipboardManager: ClipboardManager,
    private val forwardMultipleMessagesState: MutableState<List<Long>>,
    private val showForwardDialogState: MutableState<Boolean>,
    private val showBulkDeleteDialogState: MutableState<Boolean>,
    private val onPeerProfile: (Long) -> Unit,
    private val onGroupInfo: (Long) -> Unit,
    private val chatId: Long,
    private val chatState: State<ChatInfo?>,
    private val chatTitle: String,
    private val peerAvatarUriState: State<Uri?>,
    private val chatActionsState: State<Map<Long, ChatActionState>>,
    private val isPrivateChatState: State<Boolean>,
    private val memberNamesState: State<Map<Long, String>>,
    private val peerPresenceState: State<UserPresenceInfo?>,
    private val groupPresenceState: State<Pair<Long, Long>?>,
    private val onBack: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val showChatMenuState: MutableState<Boolean>,
    private val isGroupChat: Boolean,
    private val reversedRows: List<ChatRow>,
    private val listState: LazyListState,
    private val highlightedMessageIdState: MutableState<Long?>,
    private val showPinnedListSheetState: MutableState<Boolean>,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusRequester: FocusRequester,
    private val voiceRecorderState: VoiceRecorderState,
    private val replyToMessageState: State<MessageInfo?>,
    private val editStateState: State<EditState?>,
    private val inputTextStateState: MutableState<TextFieldValue>,
    private val pendingCustomEmojisState: MutableState<Map<Char, Pair<String, String>>>,
    private val mentionSuggestionsState: State<List<ContactInfo>>,
    private val showEmojiPickerState: MutableState<Boolean>,
    private val recordModeState: MutableState<RecordMode>,
    private val hasSelectionState: MutableState<Boolean>,
    private val formattingMenuRectState: MutableState<Rect?>,
    private val suppressFormattingMenuState: MutableState<Boolean>,
    private val showTextFormattingMenuState: MutableState<Boolean>,
    private val dismissingEmojiState: MutableState<Boolean>,
    private val showAttachmentMenuState: MutableState<Boolean>,
    private val voiceMicPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val context: Context,
    private val isSearchingState: State<Boolean>,
    private val searchQueryState: State<String>,
    private val searchResultsState: State<List<MessageInfo>>,
    private val showMediaGalleryState: State<Boolean>,
    private val onOpenMediaGallery: (Long) -> Unit,
    private val isChannelChat: Boolean,
    private val pinnedMessageIdsState: State<Set<Long>>,
    private val tapOverlayMessageIdState: MutableState<Long?>,
    private val quickReactionState: State<String>,
    private val reactionPickerMessageState: MutableState<MessageInfo?>,
    private val showReactionPickerState: MutableState<Boolean>,
    private val forwardMessageState: MutableState<MessageInfo?>,
    private val selectTextMessageState: MutableState<MessageInfo?>,
    private val translateMessageState: MutableState<MessageInfo?>,
    private val selectedReactionForUsersState: MutableState<Triple<Long, String, String>?>,
    private val showReactionUsersDialogState: MutableState<Boolean>,
    private val mediaViewerStartFileIdState: MutableState<String?>,
    private val emojiPaddingPxState: MutableState<Int>,
    private val insertEmoji: (String) -> Unit,
    private val mediaItems: List<ViewerMediaItem>
) : @Composable (AnimatedContentScope, String?) -> Unit {
    // Both branches provide the same shared transition scope and the current AnimatedContentScope
    // as composition locals. Shared-element transitions between a message bubble and the viewer
    // depend on both sides seeing the same SharedTransitionScope. Removing the provider from
    // either branch leaves that side with no scope to match against.
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, state: String?) {
            // During a transition AnimatedContent composes the outgoing and incoming keys at the
            // same time, so this runs once per key and both branches can exist together. Each call
            // builds its branch from its own state argument, not from mediaViewerStartFileIdState,
            // which already holds the new value while the old side is still animating out. Opening
            // the viewer from a photo and closing it both go through this switch.
            when (state) {
                // A null state means no viewer is open. Every chat input, list, dialog and
                // reaction holder is passed through unchanged to the body.
                null -> {
                    // The two values are provided only inside this block. The body and its
                    // descendants pick them up by CompositionLocal lookup instead of as
                    // parameters. animatedContentScope belongs to this key's content, so the
                    // chat's shared elements follow the chat's own enter and exit while the
                    // viewer's follow the viewer's.
                    CompositionLocalProvider(
                        LocalSharedTransitionScope provides sharedTransitionScope,
                        LocalAnimatedVisibilityScope provides animatedContentScope
                    ) {
                        // sharedTransitionScope and mediaItems are not passed on; the body reaches
                        // the first through the local above. The MutableState holders are the same
                        // instances ChatScreen reads. So writing showForwardDialogState,
                        // showBulkDeleteDialogState or reactionPickerMessageState here opens the
                        // dialogs composed after the AnimatedContent, and writing
                        // mediaViewerStartFileIdState changes this function's key. The read-only
                        // State holders follow their view-model flows, so new messages, presence
                        // or search results reach the body without a new instance.
                        ChatScreenScaffoldContent(
                            totalBottomDp = totalBottomDp,
                            density = density,
                            videoNoteRecorderState = videoNoteRecorderState,
                            selectedMessagesState = selectedMessagesState,
                            viewModel = viewModel,
                            isMultiSelectingState = isMultiSelectingState,
                            messagesState = messagesState,
                            currentUserIdState = currentUserIdState,
                            clipboardManager = clipboardManager,
                            forwardMultipleMessagesState = forwardMultipleMessagesState,
                            showForwardDialogState = showForwardDialogState,
                            showBulkDeleteDialogState = showBulkDeleteDialogState,
                            onPeerProfile = onPeerProfile,
                            onGroupInfo = onGroupInfo,
                            chatId = chatId,
                            chatState = chatState,
                            chatTitle = chatTitle,
                            peerAvatarUriState = peerAvatarUriState,
                            chatActionsState = chatActionsState,
                            isPrivateChatState = isPrivateChatState,
                            memberNamesState = memberNamesState,
                            peerPresenceState = peerPresenceState,
                            groupPresenceState = groupPresenceState,
                            onBack = onBack,
                            coroutineScope = coroutineScope,
                            snackbarHostState = snackbarHostState,
                            showChatMenuState = showChatMenuState,
                            isGroupChat = isGroupChat,
                            reversedRows = reversedRows,
                            listState = listState,
                            highlightedMessageIdState = highlightedMessageIdState,
                            showPinnedListSheetState = showPinnedListSheetState,
                            keyboardController = keyboardController,
                            focusRequester = focusRequester,
                            voiceRecorderState = voiceRecorderState,
                            replyToMessageState = replyToMessageState,
                            editStateState = editStateState,
                            inputTextStateState = inputTextStateState,
                            pendingCustomEmojisState = pendingCustomEmojisState,
                            mentionSuggestionsState = mentionSuggestionsState,
                            showEmojiPickerState = showEmojiPickerState,
                            recordModeState = recordModeState,
                            hasSelectionState = hasSelectionState,
                            formattingMenuRectState = formattingMenuRectState,
                            suppressFormattingMenuState = suppressFormattingMenuState,
                            showTextFormattingMenuState = showTextFormattingMenuState,
                            dismissingEmojiState = dismissingEmojiState,
                            showAttachmentMenuState = showAttachmentMenuState,
                            voiceMicPermissionLauncher = voiceMicPermissionLauncher,
                            context = context,
                            isSearchingState = isSearchingState,
                            searchQueryState = searchQueryState,
                            searchResultsState = searchResultsState,
                            showMediaGalleryState = showMediaGalleryState,
                            onOpenMediaGallery = onOpenMediaGallery,
                            isChannelChat = isChannelChat,
                            pinnedMessageIdsState = pinnedMessageIdsState,
                            tapOverlayMessageIdState = tapOverlayMessageIdState,
                            quickReactionState = quickReactionState,
                            reactionPickerMessageState = reactionPickerMessageState,
                            showReactionPickerState = showReactionPickerState,
                            forwardMessageState = forwardMessageState,
                            selectTextMessageState = selectTextMessageState,
                            translateMessageState = translateMessageState,
                            selectedReactionForUsersState = selectedReactionForUsersState,
                            showReactionUsersDialogState = showReactionUsersDialogState,
                            mediaViewerStartFileIdState = mediaViewerStartFileIdState,
                            emojiPaddingPxState = emojiPaddingPxState,
                            insertEmoji = insertEmoji
                        )
                    }
                }
                else -> {
                    // While a file id is the key, only the viewer is composed, apart from the
                    // transition. It uses just mediaItems, reversedRows, listState, coroutineScope
                    // and mediaViewerStartFileIdState. The composer and dialog holders live in
                    // ChatScreen and stay untouched, so text being typed is still in the input
                    // when the chat returns.
                    CompositionLocalProvider(
                        LocalSharedTransitionScope provides sharedTransitionScope,
                        LocalAnimatedVisibilityScope provides animatedContentScope
                    ) {
                        // indexOfFirst returns -1 when the file id is not among mediaItems, for
                        // example after the item was removed. The coerce turns that into 0, so the
                        // viewer opens on the first item instead of receiving an invalid index.
                        // With an empty mediaItems the result is still 0.
                        val startIndex = mediaItems.indexOfFirst { it.fileId == state }
                            .coerceAtLeast(0)
                        // For mediaItems a, b, c and key b, the viewer starts at index 1.
                        // onDismiss is remembered so the same lambda instance survives
                        // recompositions of this branch. Setting the holder to null changes
                        // ChatScreen's key, and AnimatedContent animates back to the chat.
                        MediaViewerOverlay(
                            items = mediaItems,
                            initialIndex = startIndex,
                            onDismiss = remember { { mediaViewerStartFileIdState.value = null } },
                            onGoToMessage = { messageId ->
                                val rowIdx = rowIndexOfMessage(reversedRows, messageId)
                                if (rowIdx >= 0) {
                                    // Scrolling suspends, so it runs in the screen's coroutine
                                    // scope rather than inside the callback.
                                    coroutineScope.launch {
                                        // rowIdx comes from the reversedRows captured with this
                                        // instance, which are in the order the list shows, so it
                                        // names a LazyList item directly. A message not among the
                                        // loaded rows gives a negative index, and nothing scrolls.
                                        // listState is shared with the chat branch, so the new
                                        // position is already in place when the chat is shown
                                        // again.
                                        listState.animateScrollToItem(rowIdx)
                                    }
                                }
                            }
                        )
                    }
                }
            }
    }
}
