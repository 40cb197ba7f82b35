/*
 * Builds the chat screen from ChatViewModel flows plus many local MutableState holders. It hands
 * them all to ChatScreenAnimatedContent, which shows either the message list with its composer or
 * the media viewer, depending on mediaViewerStartFileId. Actions inside that content write the
 * holders, and the dialogs and sheets composed after it read them, so showing a dialog is just
 * setting a flag. LaunchedEffect blocks tie input, scrolling and view-model events to drafts,
 * typing notices, read marks, paging and snackbars. Picked files are copied on the IO dispatcher
 * and sent by sendPicked and sendPickedImage; a single photo goes through the image editor first.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.ui.components.AttachmentType
import com.selvevik.ui.components.ImageEditorDialog
import com.selvevik.ui.components.ReactionPickerBottomSheet
import com.selvevik.ui.components.RecordMode
import com.selvevik.ui.components.TextFormattingMenu
import com.selvevik.ui.components.rememberVideoNoteRecorderState
import com.selvevik.ui.components.rememberVoiceRecorderState
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filter
import uniffi.messenger.MessageInfo

/**
 * The conversation screen of route chat/{chatId}/{chatTitle}: the message history with its
 * composer ([ChatScreenScaffoldContent]), and the dialogs and sheets its actions open. A forum
 * chat shows its topics instead.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun ChatScreen(
    onBack: () -> Unit,
    onOpenTopics: (Long, String) -> Unit,
    onUserClick: (Long, String?) -> Unit,
    onGroupInfo: (Long) -> Unit,
    onOpenMediaGallery: (Long) -> Unit,
    viewModel: ChatViewModel = hiltViewModel(),
) {
    val chatId = viewModel.chatId
    val chat = viewModel.chat.collectAsState()
    val messages = viewModel.messages.collectAsState()
    val currentUserIdNullable = viewModel.currentUserId.collectAsState()
    // Readers of this holder see 0 until the user id is known. derivedStateOf invalidates them
    // only when the resulting Long changes.
    val currentUserId = remember { derivedStateOf { currentUserIdNullable.value ?: 0L } }
    val chatTitle = chat.value?.title ?: viewModel.chatTitle
    // Both flags are false while the chat hasn't loaded, since a null chatType equals neither
    // string.
    val isGroupChat = chat.value?.chatType == "group"
    val isChannelChat = chat.value?.chatType == "channel"
    // Recomputed only when the message list instance changes. asReversed wraps the rows without
    // copying, and the paging effect below treats the highest index as the oldest loaded message.
    val reversedRows = remember(messages.value) { buildChatRows(messages.value).asReversed() }

    val context = LocalContext.current
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val clipboardManager = LocalClipboardManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val voiceRecorderState = rememberVoiceRecorderState()
    val videoNoteRecorderState = rememberVideoNoteRecorderState()
    val voiceMicPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), VoiceMicPermissionResult)

    val editImage = remember { mutableStateOf<Uri?>(null) }
    // An empty list means the picker was cancelled. Copying and sending run on the IO dispatcher.
    // A single photo comes back through the edit callback, which sets editImage and so opens
    // ImageEditorDialog below.
    val pickMedia = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        if (uris.isNotEmpty()) coroutineScope.launch(Dispatchers.IO) { sendPicked(context, uris, viewModel) { editImage.value = it } }
    }
    // A null uri means the picker was cancelled; a file that can't be copied is dropped without a
    // message.
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) coroutineScope.launch(Dispatchers.IO) { cachePickedUri(context, uri)?.let { viewModel.sendFileMessage(it.first, null) } }
    }
    val inputTextState = remember { mutableStateOf(TextFieldValue("")) }
    val pendingCustomEmojis = remember { mutableStateOf<Map<Char, Pair<String, String>>>(emptyMap()) }
    val showEmojiPicker = remember { mutableStateOf(false) }
    val dismissingEmoji = remember { mutableStateOf(false) }
    // Starts at 280 dp in pixels, which is 770 at density 2.75. It is handed to the content as
    // emojiPaddingPxState, which can write it.
    val emojiPaddingPx = remember { mutableStateOf(with(density) { 280.dp.roundToPx() }) }
    val recordMode = remember { mutableStateOf(RecordMode.VOICE) }
    val hasSelection = remember { mutableStateOf(false) }
    val formattingMenuRect = remember { mutableStateOf<Rect?>(null) }
    val suppressFormattingMenu = remember { mutableStateOf(false) }
    val showTextFormattingMenu = remember { mutableStateOf(false) }
    val showAttachmentMenu = remember { mutableStateOf(false) }
    val showContactPicker = remember { mutableStateOf(false) }
    val showLocationPicker = remember { mutableStateOf(false) }
    // Non-null while AttachmentPickers should show the picker of that type; AttachmentPickers
    // clears it itself.
    val otherAttachment = remember { mutableStateOf<AttachmentType?>(null) }
    val showChatMenu = remember { mutableStateOf(false) }
    val showPinnedListSheet = remember { mutableStateOf(false) }
    val highlightedMessageId = remember { mutableStateOf<Long?>(null) }
    val tapOverlayMessageId = remember { mutableStateOf<Long?>(null) }
    val forwardMessage = remember { mutableStateOf<MessageInfo?>(null) }
    val forwardMultipleMessages = remember { mutableStateOf<List<Long>>(emptyList()) }
    val showForwardDialog = remember { mutableStateOf(false) }
    val showBulkDeleteDialog = remember { mutableStateOf(false) }
    val reactionPickerMessage = remember { mutableStateOf<MessageInfo?>(null) }
    val showReactionPicker = remember { mutableStateOf(false) }
    val selectedReactionForUsers = remember { mutableStateOf<Triple<Long, String, String>?>(null) }
    val showReactionUsersDialog = remember { mutableStateOf(false) }
    val selectTextMessage = remember { mutableStateOf<MessageInfo?>(null) }
    val translateMessage = remember { mutableStateOf<MessageInfo?>(null) }
    // Key of the AnimatedContent below. Null shows the chat, and a file id opens the media viewer
    // at that file.
    val mediaViewerStartFileId = remember { mutableStateOf<String?>(null) }

    val selectedMessages = viewModel.selectedMessages.collectAsState()
    val isMultiSelecting = viewModel.isMultiSelecting.collectAsState()
    val isSearching = viewModel.isSearching.collectAsState()
    val editState = viewModel.editState.collectAsState()
    val forwardPreview by viewModel.forwardPreview.collectAsState()
    val showDeleteDialog by viewModel.showDeleteDialog.collectAsState()
    val showDeleteChatDialog by viewModel.showDeleteChatDialog.collectAsState()
    val showLeaveChatDialog by viewModel.showLeaveChatDialog.collectAsState()
    val allChats by viewModel.allChats.collectAsState()

    // A forum chat is a list of topics: show that list in place of this screen.
    LaunchedEffect(chat.value?.isForum) {
        // Runs again whenever isForum changes, for example from null to true once the chat loads;
        // null and false do nothing.
        if (chat.value?.isForum == true) {
            onBack()
            onOpenTopics(chatId, chatTitle)
        }
    }
    // The draft kept for this chat fills an empty input; later edits are saved as the draft.
    LaunchedEffect(Unit) {
        val draft = viewModel.loadInitialDraft()
        // Text typed before the draft arrived wins over it. Otherwise the cursor goes to the end
        // of the draft.
        if (!draft.isNullOrEmpty() && inputTextState.value.text.isEmpty()) {
            inputTextState.value = TextFieldValue(draft, TextRange(draft.length))
        }
        // dropWhile skips the first values while the text still equals the loaded draft (or empty
        // when there is none), so merely loading a draft saves nothing. After the first change
        // every value passes. debounce(300) then saves only once typing pauses for 300 ms, so
        // typing hello quickly saves just hello.
        snapshotFlow { inputTextState.value.text }.dropWhile { it == draft.orEmpty() }.debounce(300).collect(DraftSaver(viewModel))
    }
    LaunchedEffect(Unit) {
        // drop(1) skips the value snapshotFlow emits at once, so opening the screen sends no
        // typing notice. The one LongRef created here stays with TypingNotifier for every later
        // emission.
        snapshotFlow { inputTextState.value.text }.drop(1).collect(TypingNotifier(Ref.LongRef(), viewModel))
    }
    // The newest message on screen is read.
    LaunchedEffect(reversedRows) {
        // Restarts with a fresh FirstVisibleMessageId whenever the rows are rebuilt.
        // distinctUntilChanged passes each id to ReadMarker once, not on every scroll frame.
        snapshotFlow(FirstVisibleMessageId(listState, reversedRows)).distinctUntilChanged().collect(ReadMarker(viewModel))
    }
    // Reaching the oldest loaded message pages the history back.
    LaunchedEffect(listState) {
        // True when the last laid-out item is the final item, e.g. index 49 of 50; an empty list
        // never counts. distinctUntilChanged and filter make this fire once per arrival at the
        // end. It fires again only after the value has gone false, such as when older rows raise
        // the count.
        snapshotFlow { listState.layoutInfo.let { it.totalItemsCount > 0 && it.visibleItemsInfo.lastOrNull()?.index == it.totalItemsCount - 1 } }
            .distinctUntilChanged().filter { it }.collect { viewModel.loadOlderMessages() }
    }
    // Each view-model event flow is collected by its own collector for as long as the screen stays
    // composed.
    LaunchedEffect(Unit) { viewModel.callErrorEvent.collect(LongSnackbarCollector(snackbarHostState)) }
    LaunchedEffect(Unit) { viewModel.forwardedEvent.collect(SnackbarEmitter(snackbarHostState)) }
    LaunchedEffect(Unit) { viewModel.downloadEvent.collect(ShortSnackbarCollector(snackbarHostState)) }
    LaunchedEffect(Unit) { viewModel.shareEvent.collect(ShareReadyCollector(coroutineScope, context, snackbarHostState)) }
    // Editing puts the message's text into the input; ending the edit empties it.
    val editing = editState.value
    // A plain Ref rather than state, so updating it causes no recomposition. It records whether
    // the previous run had an edit, so only the end of an edit clears the input. The first run,
    // with no edit, leaves a loaded draft alone.
    val wasEditing = remember { Ref.BooleanRef() }
    LaunchedEffect(editing) {
        if (editing != null) {
            val text = editing.message.textContent.orEmpty()
            inputTextState.value = TextFieldValue(text, TextRange(text.length))
        } else if (wasEditing.element) {
            inputTextState.value = TextFieldValue("")
        }
        wasEditing.element = editing != null
    }
    // The emoji panel replaces the keyboard; a dismissal closes it after its exit.
    LaunchedEffect(showEmojiPicker.value) { if (showEmojiPicker.value) keyboardController?.hide() }
    // During the 150 ms wait the bottom padding is already 0 (see totalBottomDp) while the panel
    // still exists. Resetting dismissingEmoji afterwards lets the next dismissal change the key
    // and run this again.
    LaunchedEffect(dismissingEmoji.value) {
        if (dismissingEmoji.value) {
            delay(150)
            showEmojiPicker.value = false
            dismissingEmoji.value = false
        }
    }
    // Translation is the system's: hand the text to it.
    LaunchedEffect(translateMessage.value) {
        val text = translateMessage.value?.textContent ?: return@LaunchedEffect
        // Cleared first, so asking to translate the same message again changes the key back and
        // reruns the effect.
        translateMessage.value = null
        // runCatching swallows the exception startActivity throws when no app handles
        // ACTION_TRANSLATE.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_TRANSLATE).putExtra(Intent.EXTRA_TEXT, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
    // The forwarding targets are reloaded each time the dialog opens.
    LaunchedEffect(showForwardDialog.value) { if (showForwardDialog.value) viewModel.loadChatsForForwarding() }

    // Each handler is enabled only while its condition holds. With none enabled, Back goes to
    // handlers registered outside this screen.
    BackHandler(isMultiSelecting.value) { viewModel.exitMultiSelect() }
    BackHandler(isSearching.value) { viewModel.toggleSearch() }
    BackHandler(showEmojiPicker.value) { dismissingEmoji.value = true }

    // The content gets the emoji panel's height as bottom padding only while the panel is open and
    // not being dismissed; e.g. 770 px at density 2.75 is 280 dp.
    val totalBottomDp = if (showEmojiPicker.value && !dismissingEmoji.value) with(density) { emojiPaddingPx.value.toDp() } else 0.dp
    // Replaces the selection, or inserts at a collapsed cursor, and puts the cursor after the
    // emoji. With abcd and the cursor at 2, a two-char emoji gives ab, the emoji, cd, with the
    // cursor at 4. Using min and max keeps a backwards selection working.
    val insertEmoji: (String) -> Unit = { emoji ->
        val value = inputTextState.value
        val text = value.text.replaceRange(value.selection.min, value.selection.max, emoji)
        inputTextState.value = TextFieldValue(text, TextRange(value.selection.min + emoji.length))
    }

    val mediaItems = remember(messages.value) { buildViewerMediaItems(messages.value) }
    // Descendants open this chat's topic list through LocalOpenTopics. For each AnimatedContent
    // key, a new ChatScreenAnimatedContent captures the current values and is invoked at once with
    // the content scope and the key.
    CompositionLocalProvider(LocalOpenTopics provides { onOpenTopics(chatId, chatTitle) }) {
        // The chat, or the media viewer opened from one of its photos, over it.
        SharedTransitionLayout { AnimatedContent(mediaViewerStartFileId.value, label = "mediaViewer") { fileId -> ChatScreenAnimatedContent(
            sharedTransitionScope = this@SharedTransitionLayout,
            mediaItems = mediaItems,
            totalBottomDp = totalBottomDp,
            density = density,
            videoNoteRecorderState = videoNoteRecorderState,
            selectedMessagesState = selectedMessages,
            viewModel = viewModel,
            isMultiSelectingState = isMultiSelecting,
            messagesState = messages,
            currentUserIdState = currentUserId,
            clipboardManager = clipboardManager,
            forwardMultipleMessagesState = forwardMultipleMessages,
            showForwardDialogState = showForwardDialog,
            showBulkDeleteDialogState = showBulkDeleteDialog,
            onPeerProfile = { userId -> onUserClick(userId, null) },
            onGroupInfo = onGroupInfo,
            chatId = chatId,
            chatState = chat,
            chatTitle = chatTitle,
            peerAvatarUriState = viewModel.peerAvatarUri.collectAsState(),
            chatActionsState = viewModel.chatActions.collectAsState(),
            isPrivateChatState = viewModel.isPrivateChat.collectAsState(),
            memberNamesState = viewModel.memberNames.collectAsState(),
            peerPresenceState = viewModel.peerPresence.collectAsState(),
            groupPresenceState = viewModel.groupPresence.collectAsState(),
            onBack = onBack,
            coroutineScope = coroutineScope,
            snackbarHostState = snackbarHostState,
            showChatMenuState = showChatMenu,
            isGroupChat = isGroupChat,
            reversedRows = reversedRows,
            listState = listState,
            highlightedMessageIdState = highlightedMessageId,
            showPinnedListSheetState = showPinnedListSheet,
            keyboardController = keyboardController,
            focusRequester = focusRequester,
            voiceRecorderState = voiceRecorderState,
            replyToMessageState = viewModel.replyState.collectAsState(),
            editStateState = editState,
            inputTextStateState = inputTextState,
            pendingCustomEmojisState = pendingCustomEmojis,
            mentionSuggestionsState = viewModel.mentionSuggestions.collectAsState(),
            showEmojiPickerState = showEmojiPicker,
            recordModeState = recordMode,
            hasSelectionState = hasSelection,
            formattingMenuRectState = formattingMenuRect,
            suppressFormattingMenuState = suppressFormattingMenu,
            showTextFormattingMenuState = showTextFormattingMenu,
            dismissingEmojiState = dismissingEmoji,
            showAttachmentMenuState = showAttachmentMenu,
            voiceMicPermissionLauncher = voiceMicPermissionLauncher,
            context = context,
            isSearchingState = isSearching,
            searchQueryState = viewModel.searchQuery.collectAsState(),
            searchResultsState = viewModel.searchResults.collectAsState(),
            showMediaGalleryState = viewModel.showMediaGallery.collectAsState(),
            onOpenMediaGallery = onOpenMediaGallery,
            isChannelChat = isChannelChat,
            pinnedMessageIdsState = viewModel.pinnedMessageIds.collectAsState(),
            tapOverlayMessageIdState = tapOverlayMessageId,
            quickReactionState = viewModel.quickReaction.collectAsState(),
            reactionPickerMessageState = reactionPickerMessage,
            showReactionPickerState = showReactionPicker,
            forwardMessageState = forwardMessage,
            selectTextMessageState = selectTextMessage,
            translateMessageState = translateMessage,
            selectedReactionForUsersState = selectedReactionForUsers,
            showReactionUsersDialogState = showReactionUsersDialog,
            mediaViewerStartFileIdState = mediaViewerStartFileId,
            emojiPaddingPxState = emojiPaddingPx,
            insertEmoji = insertEmoji,
        )(this, fileId) } }
    }

    // The dialog shows while the view model holds a pending delete; the held value itself isn't
    // read here.
    showDeleteDialog?.let {
        DeleteConfirmDialog(peerName = chatTitle, onDismiss = viewModel::cancelDelete, onConfirm = viewModel::confirmDelete)
    }
    if (showBulkDeleteDialog.value) {
        // The count is the current selection size. Confirming closes the dialog before deleting
        // and passes the dialog's choice on.
        DeleteConfirmDialog(
            peerName = chatTitle,
            count = selectedMessages.value.size,
            onDismiss = { showBulkDeleteDialog.value = false },
            onConfirm = { alsoForPeer ->
                showBulkDeleteDialog.value = false
                viewModel.deleteSelectedMessages(alsoForPeer)
            },
        )
    }
    if (showDeleteChatDialog) {
        ConfirmDialog(stringResource(R.string.chat_menu_delete_for_all), ConfirmDeleteChatAction(viewModel, onBack), DismissDeleteChatAction(viewModel))
    }
    if (showLeaveChatDialog) {
        val title = stringResource(if (isChannelChat) R.string.chat_leave_channel else R.string.chat_leave_group)
        ConfirmDialog(title, ConfirmLeaveChatAction(viewModel, onBack), DismissLeaveChatAction(viewModel))
    }
    // Opens either from a view-model preview or from the local flag set for one or several
    // messages.
    if (forwardPreview != null || showForwardDialog.value) {
        // Resets every source of a forward, so the next opening can't reuse an old message or
        // selection.
        val closeForward = {
            viewModel.forwardPreviewTo(null)
            showForwardDialog.value = false
            forwardMessage.value = null
            forwardMultipleMessages.value = emptyList()
        }
        // The preview is the view model's text, else a summary of the single message, else none
        // for a multi-message forward.
        ForwardDialog(
            chats = allChats,
            preview = forwardPreview?.second ?: forwardMessage.value?.let { messageSummary(it) },
            onDismiss = closeForward,
            onPick = { target ->
                val single = forwardMessage.value
                when {
                    // Checked in this order: a view-model preview wins over a selection, and a
                    // selection over a single message. The dialog closes after whichever branch
                    // ran.
                    forwardPreview != null -> viewModel.forwardPreviewTo(target)
                    forwardMultipleMessages.value.isNotEmpty() -> viewModel.forwardSelectedMessages(target)
                    single != null -> viewModel.forwardMessage(single, target)
                }
                closeForward()
            },
        )
    }
    val pickerMessage = reactionPickerMessage.value
    // Needs both the flag and a message. Dismissing clears both, so a later open starts from a
    // fresh message.
    if (showReactionPicker.value && pickerMessage != null) {
        ReactionPickerBottomSheet(
            onReactionSelected = { emoji, type -> viewModel.sendReaction(pickerMessage.id, emoji, type) },
            onDismiss = {
                showReactionPicker.value = false
                reactionPickerMessage.value = null
            },
        )
    }
    val reactionForUsers = selectedReactionForUsers.value
    if (showReactionUsersDialog.value && reactionForUsers != null) {
        ReactionUsersDialog(viewModel, reactionForUsers) {
            showReactionUsersDialog.value = false
            selectedReactionForUsers.value = null
        }
    }
    val menuRect = formattingMenuRect.value
    // The menu needs a rect to anchor to. A chosen option rewrites inputTextState through
    // InputTextChangeAction.
    if (showTextFormattingMenu.value && menuRect != null) {
        TextFormattingMenu(
            rect = menuRect,
            hasSelection = hasSelection.value,
            onFormatSelected = { option ->
                applyFormatOption(option, inputTextState.value, clipboardManager, {}, {}, InputTextChangeAction(inputTextState))
            },
            onDismiss = HideTextFormattingMenu(showTextFormattingMenu),
        )
    }
    // Types without their own callback come through onOther into otherAttachment, which
    // AttachmentPickers below reads.
    if (showAttachmentMenu.value) {
        AttachmentMenu(
            onGallery = { pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)) },
            onFile = { pickFile.launch(arrayOf("*/*")) },
            onContact = { showContactPicker.value = true },
            onLocation = { showLocationPicker.value = true },
            onDismiss = { showAttachmentMenu.value = false },
            onOther = { otherAttachment.value = it },
        )
    }
    // Always composed; it shows nothing while otherAttachment is null.
    AttachmentPickers(otherAttachment, viewModel)
    editImage.value?.let { uri ->
        ImageEditorDialog(uri, onDismiss = { editImage.value = null }) { path ->
            editImage.value = null
            // The edited file is measured and sent on the IO dispatcher, since reading its header
            // touches the disk.
            coroutineScope.launch(Dispatchers.IO) { sendPickedImage(path, viewModel) }
        }
    }
    if (showLocationPicker.value) {
        LocationPickerDialog(onDismiss = { showLocationPicker.value = false }) { lat, lng, address, liveSeconds ->
            showLocationPicker.value = false
            // Launched in viewModelScope rather than the screen's scope, so sending the location
            // and starting live sharing go on even if the screen leaves composition at once.
            viewModel.viewModelScope.launch { sendLocationAndStartLive(viewModel, lat, lng, address, liveSeconds) }
        }
    }
    if (showContactPicker.value) {
        ContactPickerDialog(onDismiss = { showContactPicker.value = false }) { contact ->
            showContactPicker.value = false
            // Custom names set for the contact replace its own, and a missing phone is sent as an
            // empty string.
            viewModel.sendContactMessage(
                contact.userId, contact.customFirstName ?: contact.firstName, contact.customLastName ?: contact.lastName,
                contact.phone.orEmpty(), contact.username,
            )
        }
    }
    selectTextMessage.value?.let { msg ->
        SelectTextDialog(text = msg.textContent.orEmpty(), onDismiss = { selectTextMessage.value = null })
    }
}

/**
 * Sends picked media: a video with its length and size, anything but a photo as a file. Several photos go as one
 * album; a single photo opens the editor ([edit]) before it is sent.
 */
private fun sendPicked(context: Context, uris: List<Uri>, viewModel: ChatViewModel, edit: (Uri) -> Unit) {
    // Uris that can't be copied are dropped, so every count below is of copied files.
    val picked = uris.mapNotNull { cachePickedUri(context, it) }
    // Only two or more items that are all images become one album. Three photos go as one album,
    // while two photos and a video go separately, the photos as plain images without the editor.
    if (picked.size > 1 && picked.all { it.second.startsWith("image/") }) return viewModel.sendAlbumMessage(picked.map { it.first }, null)
    for ((path, mime) in picked) when {
        mime.startsWith("video/") -> sendPickedVideo(path, viewModel)
        !mime.startsWith("image/") -> viewModel.sendFileMessage(path, null)
        // The editor opens only when exactly one file was copied and it is an image. The editor's
        // result is sent later by ChatScreen.
        picked.size == 1 -> edit(Uri.fromFile(File(path)))
        else -> sendPickedImage(path, viewModel)
    }
}

/** Sends a photo as an image with its size. */
private fun sendPickedImage(path: String, viewModel: ChatViewModel) {
    // inJustDecodeBounds reads only the header, so the size is known without loading the pixels.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    viewModel.sendImageMessage(path, bounds.outWidth, bounds.outHeight, null)
}

@Composable
private fun ConfirmDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Tapping outside and Cancel both call onDismiss; only OK calls onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(stringResource(R.string.can_t_undone)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.ok)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
