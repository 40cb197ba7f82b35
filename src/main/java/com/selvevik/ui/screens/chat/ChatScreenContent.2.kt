package com.selvevik.ui.screens.chat

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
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
internal class ChatScreenContent(
    private val sharedTransitionScope: SharedTransitionScope,
    private val totalBottomDp: Dp,
    private val density: Density,
    private val videoNoteRecorderState: VideoNoteRecorderState,
    private val selectedMessages: State<Set<Long>>,
    private val viewModel: ChatViewModel,
    private val isMultiSelecting: State<Boolean>,
    private val messages: State<List<MessageInfo>>,
    private val currentUserId: State<Long>,
    private val clipboardManager: ClipboardManager,
    private val forwardMultipleMessages: MutableState<List<Long>>,
    private val showForwardDialog: MutableState<Boolean>,
    private val showBulkDeleteDialog: MutableState<Boolean>,
    private val onPeerProfile: (Long) -> Unit,
    private val onGroupInfo: (Long) -> Unit,
    private val chatId: Long,
    private val chat: State<ChatInfo?>,
    private val chatTitle: String?,
    private val peerAvatarUri: State<Uri?>,
    private val chatActions: State<Map<Long, ChatActionState>>,
    private val isPrivateChat: State<Boolean>,
    private val memberNames: State<Map<Long, String>>,
    private val peerPresence: State<UserPresenceInfo?>,
    private val groupPresence: State<Pair<Long, Long>?>,
    private val onBack: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val showChatMenu: MutableState<Boolean>,
    private val isGroupChat: Boolean,
    private val reversedRows: List<ChatRow>,
    private val listState: LazyListState,
    private val highlightedMessageId: MutableState<Long?>,
    private val showPinnedListSheet: MutableState<Boolean>,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusRequester: FocusRequester,
    private val voiceRecorderState: VoiceRecorderState,
    private val replyToMessage: State<MessageInfo?>,
    private val editState: State<EditState?>,
    private val inputTextState: MutableState<TextFieldValue>,
    private val pendingCustomEmojis: MutableState<Map<Char, Pair<String, String>>>,
    private val mentionSuggestions: State<List<ContactInfo>>,
    private val showEmojiPicker: MutableState<Boolean>,
    private val recordMode: MutableState<RecordMode>,
    private val hasSelection: MutableState<Boolean>,
    private val formattingMenuRect: MutableState<Rect?>,
    private val suppressFormattingMenu: MutableState<Boolean>,
    private val showTextFormattingMenu: MutableState<Boolean>,
    private val dismissingEmoji: MutableState<Boolean>,
    private val showAttachmentMenu: MutableState<Boolean>,
    private val voiceMicPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val context: Context,
    private val isSearching: State<Boolean>,
    private val searchQuery: State<String>,
    private val searchResults: State<List<MessageInfo>>,
    private val showMediaGallery: State<Boolean>,
    private val onOpenMediaGallery: (Long) -> Unit,
    private val isChannelChat: Boolean,
    private val pinnedMessageIds: State<Set<Long>>,
    private val tapOverlayMessageId: MutableState<Long?>,
    private val quickReaction: State<String>,
    private val reactionPickerMessage: MutableState<MessageInfo?>,
    private val showReactionPicker: MutableState<Boolean>,
    private val forwardMessage: MutableState<MessageInfo?>,
    private val selectTextMessage: MutableState<MessageInfo?>,
    private val translateMessage: MutableState<MessageInfo?>,
    private val selectedReactionForUsers: MutableState<Triple<Long, String, String>?>,
    private val showReactionUsersDialog: MutableState<Boolean>,
    private val mediaViewerStartFileId: MutableState<String?>,
    private val emojiPaddingPx: MutableState<Int>,
    private val insertEmoji: (String) -> Unit,
    private val mediaItems: List<ViewerMediaItem>
) : @Composable AnimatedContentScope.(String?) -> Unit {
    // Both branches provide the same shared transition scope and the current AnimatedContentScope
    // as composition locals. Shared-element transitions between a message bubble and the viewer
    // depend on both sides seeing the same SharedTransitionScope. Removing the provider from
    // either branch leaves that side with no scope to match against.
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, state: String?) {
            when (state) {
                // A null state means no viewer is open. Every chat input, list, dialog and
                // reaction holder is passed through unchanged to the body.
                null -> {
                    CompositionLocalProvider(
                        LocalSharedTransitionScope provides sharedTransitionScope,
                        LocalAnimatedVisibilityScope provides animatedContentScope
                    ) {
                        ChatScreenContentBody(
                            totalBottomDp = totalBottomDp,
                            density = density,
                            videoNoteRecorderState = videoNoteRecorderState,
                            selectedMessages = selectedMessages,
                            viewModel = viewModel,
                            isMultiSelecting = isMultiSelecting,
                            messages = messages,
                            currentUserId = currentUserId,
                            clipboardManager = clipboardManager,
                            forwardMultipleMessages = forwardMultipleMessages,
                            showForwardDialog = showForwardDialog,
                            showBulkDeleteDialog = showBulkDeleteDialog,
                            onPeerProfile = onPeerProfile,
                            onGroupInfo = onGroupInfo,
                            chatId = chatId,
                            chat = chat,
                            chatTitle = chatTitle,
                            peerAvatarUri = peerAvatarUri,
                            chatActions = chatActions,
                            isPrivateChat = isPrivateChat,
                            memberNames = memberNames,
                            peerPresence = peerPresence,
                            groupPresence = groupPresence,
                            onBack = onBack,
                            coroutineScope = coroutineScope,
                            snackbarHostState = snackbarHostState,
                            showChatMenu = showChatMenu,
                            isGroupChat = isGroupChat,
                            reversedRows = reversedRows,
                            listState = listState,
                            highlightedMessageId = highlightedMessageId,
                            showPinnedListSheet = showPinnedListSheet,
                            keyboardController = keyboardController,
                            focusRequester = focusRequester,
                            voiceRecorderState = voiceRecorderState,
                            replyToMessage = replyToMessage,
                            editState = editState,
                            inputTextState = inputTextState,
                            pendingCustomEmojis = pendingCustomEmojis,
                            mentionSuggestions = mentionSuggestions,
                            showEmojiPicker = showEmojiPicker,
                            recordMode = recordMode,
                            hasSelection = hasSelection,
                            formattingMenuRect = formattingMenuRect,
                            suppressFormattingMenu = suppressFormattingMenu,
                            showTextFormattingMenu = showTextFormattingMenu,
                            dismissingEmoji = dismissingEmoji,
                            showAttachmentMenu = showAttachmentMenu,
                            voiceMicPermissionLauncher = voiceMicPermissionLauncher,
                            context = context,
                            isSearching = isSearching,
                            searchQuery = searchQuery,
                            searchResults = searchResults,
                            showMediaGallery = showMediaGallery,
                            onOpenMediaGallery = onOpenMediaGallery,
                            isChannelChat = isChannelChat,
                            pinnedMessageIds = pinnedMessageIds,
                            tapOverlayMessageId = tapOverlayMessageId,
                            quickReaction = quickReaction,
                            reactionPickerMessage = reactionPickerMessage,
                            showReactionPicker = showReactionPicker,
                            forwardMessage = forwardMessage,
                            selectTextMessage = selectTextMessage,
                            translateMessage = translateMessage,
                            selectedReactionForUsers = selectedReactionForUsers,
                            showReactionUsersDialog = showReactionUsersDialog,
                            mediaViewerStartFileId = mediaViewerStartFileId,
                            emojiPaddingPx = emojiPaddingPx,
                            insertEmoji = insertEmoji
                        )
                    }
                }
                else -> {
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
                        MediaViewerOverlay(
                            items = mediaItems,
                            initialIndex = startIndex,
                            onDismiss = remember { { mediaViewerStartFileId.value = null } },
                            onGoToMessage = { messageId ->
                                val rowIdx = rowIndexOfMessage(reversedRows, messageId)
                                if (rowIdx >= 0) {
                                    // Scrolling suspends, so it runs in the screen's coroutine
                                    // scope rather than inside the callback.
                                    coroutineScope.launch {
                                        scrollToRow(listState, rowIdx)
                                    }
                                }
                            }
                        )
                    }
                }
            }
    }
}
