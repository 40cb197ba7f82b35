/*
 * Builds the chat screen's bars: the top bar, its action icons and overflow menu, the bars shown
 * while messages are selected, and the composer area with its reply, edit, emoji and mention rows
 * above the input. The bars keep almost no state of their own. They read and write MutableState
 * holders and a ChatViewModel passed in from the screen, so a flag set here (menu open, forward
 * dialog, emoji panel) is seen by every other reader of the same holder. On each composition,
 * ChatBottomBar chooses between the selection bar and the composer. The two banners share one
 * private row layout.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.selvevik.R
import com.selvevik.data.account.ChatActionState
import com.selvevik.data.account.UserPresenceInfo
import com.selvevik.ui.screens.call.rememberCallStarter
import com.selvevik.ui.components.InlineCustomEmoji
import com.selvevik.ui.components.RecordMode
import com.selvevik.ui.components.VideoNoteRecorderState
import com.selvevik.ui.components.VoiceRecorderState
import kotlinx.coroutines.CoroutineScope
import uniffi.messenger.ChatInfo
import uniffi.messenger.ContactInfo
import uniffi.messenger.MessageInfo

/** Forum chats open their topics; set by [ChatScreen], read by the chat menu. */
internal val LocalOpenTopics = androidx.compose.runtime.staticCompositionLocalOf<(() -> Unit)?> { null }

/** Top bar of the chat screen: [ChatScreenColumnContent] (title or selection bar, pinned bar, mini player). */
@Composable
internal fun ChatTopBar(
    selectedMessages: State<Set<Long>>,
    viewModel: ChatViewModel,
    isMultiSelecting: State<Boolean>,
    messages: State<List<MessageInfo>>,
    currentUserId: State<Long>,
    clipboardManager: ClipboardManager,
    forwardMultipleMessages: MutableState<List<Long>>,
    showForwardDialog: MutableState<Boolean>,
    showBulkDeleteDialog: MutableState<Boolean>,
    onPeerProfile: (Long) -> Unit,
    onGroupInfo: (Long) -> Unit,
    chatId: Long,
    chat: State<ChatInfo?>,
    chatTitle: String,
    peerAvatarUri: State<Uri?>,
    chatActions: State<Map<Long, ChatActionState>>,
    isPrivateChat: State<Boolean>,
    memberNames: State<Map<Long, String>>,
    peerPresence: State<UserPresenceInfo?>,
    groupPresence: State<Pair<Long, Long>?>,
    onBack: () -> Unit,
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    showChatMenu: MutableState<Boolean>,
    isGroupChat: Boolean,
    reversedRows: List<ChatRow>,
    listState: LazyListState,
    highlightedMessageId: MutableState<Long?>,
    showPinnedListSheet: MutableState<Boolean>,
) {
    // Passes every argument on by name. The holders themselves are handed over, not their values,
    // so the column content can both read them and set them, for example to open the forward,
    // bulk-delete or pinned-list views.
    ChatScreenColumnContent(
        viewModel = viewModel,
        chatActions = chatActions,
        chat = chat,
        chatId = chatId,
        chatTitle = chatTitle,
        isGroupChat = isGroupChat,
        currentUserId = currentUserId,
        peerAvatarUri = peerAvatarUri,
        peerPresence = peerPresence,
        groupPresence = groupPresence,
        isPrivateChat = isPrivateChat,
        memberNames = memberNames,
        messages = messages,
        reversedRows = reversedRows,
        listState = listState,
        isMultiSelecting = isMultiSelecting,
        selectedMessages = selectedMessages,
        showChatMenu = showChatMenu,
        showPinnedListSheet = showPinnedListSheet,
        showForwardDialog = showForwardDialog,
        forwardMultipleMessages = forwardMultipleMessages,
        showBulkDeleteDialog = showBulkDeleteDialog,
        highlightedMessageId = highlightedMessageId,
        clipboardManager = clipboardManager,
        coroutineScope = coroutineScope,
        snackbarHostState = snackbarHostState,
        onBack = onBack,
        onPeerProfile = onPeerProfile,
        onGroupInfo = onGroupInfo,
    )
}

/** Search button and the chat's overflow menu ([ChatScreenMenuContent]). */
@Composable
internal fun ChatMenuActions(
    viewModel: ChatViewModel,
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    showChatMenu: MutableState<Boolean>,
    isGroupChat: Boolean,
    onGroupInfo: (Long) -> Unit,
    chatId: Long,
    chat: State<ChatInfo?>,
) {
    // Read from the composition, this is null unless an enclosing provider set it. The topics
    // button therefore appears only under a screen that supplies the callback.
    val openTopics = LocalOpenTopics.current
    // A chat that is still null counts as not a forum, so the button waits until the chat info has
    // loaded and reports isForum as true.
    if (openTopics != null && chat.value?.isForum == true) {
        IconButton(onClick = openTopics) { Icon(Icons.Default.Forum, contentDescription = stringResource(R.string.topics)) }
    }
    // Private chats offer a voice call; a refused permission asks for access in a snackbar.
    if (viewModel.isPrivateChat.collectAsState().value) {
        // The starter is remembered inside the private-chat branch. It is created when the chat
        // becomes private and leaves the composition if that stops being true. The launcher object
        // reports through the shared snackbar host.
        val startCall = rememberCallStarter(CallStarterLauncher(coroutineScope, snackbarHostState), CallStarterStartCall(viewModel))
        IconButton(onClick = { startCall(false) }) { Icon(Icons.Default.Call, contentDescription = stringResource(R.string.call)) }
    }
    // Search is only a toggle on the view model; no search UI is opened from here.
    IconButton(onClick = { viewModel.toggleSearch() }) {
        Icon(Icons.Default.Search, contentDescription = stringResource(R.string.search))
    }
    // The Box anchors the DropdownMenu to the overflow button, so the menu opens next to it.
    Box {
        IconButton(onClick = { showChatMenu.value = true }) { Icon(Icons.Default.MoreVert, contentDescription = stringResource(R.string.more_options)) }
        // The open state lives in showChatMenu, which is shared with the caller. A tap outside
        // sets it to false. ChatScreenMenuContent receives the same holder, so it can close the
        // menu as well.
        DropdownMenu(expanded = showChatMenu.value, onDismissRequest = { showChatMenu.value = false }) {
            ChatScreenMenuContent(viewModel, isGroupChat, onGroupInfo, chatId, showChatMenu, chat)
        }
    }
}

/** Top bar while messages are selected: count, copy, forward, resend (failed own message), delete. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MultiSelectTopBar(
    count: Int,
    selectedMessage: MessageInfo?,
    currentUserId: Long,
    onClose: () -> Unit,
    onForward: () -> Unit,
    onCopy: () -> Unit,
    onForwardSelected: () -> Unit,
    onBulkDelete: () -> Unit,
    onResend: ((Long) -> Unit)?,
) {
    // The title is the localized selected label followed by the count; three messages give the
    // label plus ": 3". The forward button picks its handler on each composition. With exactly one
    // known message (count 1 and selectedMessage non-null) it calls onForward. In every other case
    // it calls onForwardSelected, including one selected id whose message is null.
    TopAppBar(
        title = { Text("${stringResource(R.string.selected)}: $count") },
        navigationIcon = {
            IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = stringResource(R.string.close)) }
        },
        actions = {
            IconButton(onClick = onCopy) { Icon(Icons.Default.ContentCopy, contentDescription = stringResource(R.string.copy)) }
            IconButton(onClick = if (count == 1 && selectedMessage != null) onForward else onForwardSelected) {
                Icon(Icons.AutoMirrored.Filled.Reply, contentDescription = stringResource(R.string.forward))
            }
            if (onResend != null && selectedMessage?.senderId == currentUserId && selectedMessage.status == "failed") {
                // Reached only when onResend is set and the selected message is the user's own
                // with status "failed". Because currentUserId is a non-null Long, a null
                // selectedMessage makes the comparison false, which lets the code use
                // selectedMessage without a null check.
                IconButton(onClick = { onResend(selectedMessage.id) }) {
                    Icon(Icons.Default.Refresh, contentDescription = stringResource(R.string.retry))
                }
            }
            IconButton(onClick = onBulkDelete) { Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.action_delete)) }
        },
    )
}

/** Bottom bar while messages are selected: reply to the first selected, forward all. */
@Composable
internal fun MultiSelectBottomBar(count: Int, onReply: () -> Unit, onForward: () -> Unit) {
    // navigationBarsPadding keeps the buttons above the system navigation bar, and the 8 dp shadow
    // separates the bar from the list.
    Surface(Modifier.navigationBarsPadding(), shadowElevation = 8.dp) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Reply works on a single message only, so the button is disabled for any count other
            // than 1, including 0.
            TextButton(onClick = onReply, enabled = count == 1) { Text(stringResource(R.string.reply)) }
            // The weighted spacer takes all the free width and pushes Forward to the far end of
            // the row.
            Spacer(Modifier.weight(1f))
            TextButton(onClick = onForward) { Text(stringResource(R.string.forward)) }
        }
    }
}

/** Composer area: selection bar, or reply/edit banners, pending emoji, mention list and [MessageInputBar]. */
@Composable
internal fun ChatBottomBar(
    selectedMessages: State<Set<Long>>,
    isMultiSelecting: State<Boolean>,
    viewModel: ChatViewModel,
    messages: State<List<MessageInfo>>,
    forwardMultipleMessages: MutableState<List<Long>>,
    showForwardDialog: MutableState<Boolean>,
    keyboardController: SoftwareKeyboardController?,
    focusRequester: FocusRequester,
    voiceRecorderState: VoiceRecorderState,
    videoNoteRecorderState: VideoNoteRecorderState,
    replyToMessage: State<MessageInfo?>,
    currentUserId: State<Long>,
    editState: State<EditState?>,
    inputTextState: MutableState<TextFieldValue>,
    pendingCustomEmojis: MutableState<Map<Char, Pair<String, String>>>,
    mentionSuggestions: State<List<ContactInfo>>,
    showEmojiPicker: MutableState<Boolean>,
    recordMode: MutableState<RecordMode>,
    hasSelection: MutableState<Boolean>,
    formattingMenuRect: MutableState<Rect?>,
    suppressFormattingMenu: MutableState<Boolean>,
    showTextFormattingMenu: MutableState<Boolean>,
    dismissingEmoji: MutableState<Boolean>,
    showAttachmentMenu: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    voiceMicPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
) {
    // While selecting, the composer is replaced outright. The selection bar is drawn and the early
    // return skips the banners and the input, so their state stays untouched until selection ends.
    if (isMultiSelecting.value) {
        // This is keyed on the State holder, not its value. The action is rebuilt only if a
        // different holder is passed; changes to the selected set alone do not rebuild it.
        val onForward = remember(selectedMessages) { ForwardSelectedMessagesAction(selectedMessages, forwardMultipleMessages, showForwardDialog) }
        // The reply lambda passes the holders themselves, so the selection and the messages are
        // read at tap time rather than at composition time.
        MultiSelectBottomBar(selectedMessages.value.size, { replySelectedMessageAction(viewModel, messages, selectedMessages) }, onForward)
        return
    }
    // Rows stack from top to bottom in this order: reply banner, edit banner, pending emoji,
    // mentions, then the input bar. The input always sits lowest.
    Column {
        // The value is read once into a local, so the null check and the banner see the same
        // value, and Kotlin can smart-cast it to non-null.
        val replyMessage = replyToMessage.value
        if (replyMessage != null) {
            // The visibility flag is a constant true and the if adds or removes the whole block.
            // The slide-in from below therefore plays when the banner first appears.
            AnimatedVisibility(true, enter = slideInVertically { it } + fadeIn(), exit = slideOutVertically { it } + fadeOut()) {
                ReplyBannerContent(replyMessage, currentUserId, viewModel)
            }
        }
        // The reply and edit checks are independent, so both banners show at once when both states
        // are set.
        if (editState.value != null) {
            AnimatedVisibility(true, enter = slideInVertically { it } + fadeIn(), exit = slideOutVertically { it } + fadeOut()) {
                EditingBannerContent(editState, viewModel, inputTextState)
            }
        }
        // The row receives the current input text, so entries whose character is no longer in the
        // text are hidden. The remover is remembered without keys because it captures only two
        // long-lived holders.
        if (pendingCustomEmojis.value.isNotEmpty()) {
            PendingInlineEmojiRow(inputTextState.value.text, pendingCustomEmojis.value, remember { EmojiCharRemover(pendingCustomEmojis, inputTextState) })
        }
        // The list is shown only while there are suggestions, so an empty result hides it without
        // any extra flag.
        if (mentionSuggestions.value.isNotEmpty()) {
            MentionSuggestionList(mentionSuggestions.value, MentionSelector(viewModel, inputTextState))
        }
        // Handlers that capture only holders are wrapped in remember, so the same instance
        // survives recomposition; the rest are created on each composition. The emoji toggle is
        // keyed on keyboardController, so a new controller yields a new action, and it takes the
        // Column's scope as its first argument. A missing permission is reported differently for
        // the two recorders: the voice path launches the permission request, while the video-note
        // path gets an action built from the context.
        MessageInputBar(
            value = inputTextState.value,
            onValueChange = InputChangeHandler(viewModel, pendingCustomEmojis, inputTextState, hasSelection),
            onShowFormattingMenu = remember { ShowTextFormattingMenuOnRect(formattingMenuRect, suppressFormattingMenu, showTextFormattingMenu) },
            onHideFormattingMenu = remember { HideTextFormattingMenu(showTextFormattingMenu) },
            emojiPanelOpen = showEmojiPicker.value,
            onEmojiClick = remember(keyboardController) { ToggleEmojiPickerAction(this, keyboardController, showEmojiPicker, dismissingEmoji, focusRequester) },
            onInputFocused = remember { MarkEmojiDismissing(showEmojiPicker, dismissingEmoji) },
            onAttachmentClick = remember { ShowAttachmentMenuAction(showAttachmentMenu) },
            isEditMode = editState.value != null,
            focusRequester = focusRequester,
            onSend = SendInputAction(viewModel, inputTextState, pendingCustomEmojis, editState, replyToMessage),
            voiceState = voiceRecorderState,
            onVoiceTapHint = ShowHoldRecordSnackbarLaunch(coroutineScope, snackbarHostState),
            onVoicePermissionMissing = LaunchMicPermission(voiceMicPermissionLauncher),
            onVoiceSend = SendVoiceMessageAction(viewModel),
            onVoiceStartError = ShowReasonSnackbarLaunch(coroutineScope, snackbarHostState),
            recordMode = recordMode.value,
            onRecordModeToggle = ToggleRecordModeAction(coroutineScope, recordMode, snackbarHostState),
            videoNoteState = videoNoteRecorderState,
            onVideoNotePermissionMissing = MicPermissionToastAction(context),
            onVideoNoteSend = SendVideoNoteAction(viewModel),
            onVideoNoteStartError = ReasonSnackbarAction(coroutineScope, snackbarHostState),
            onVideoNoteTooShort = HoldLongerAction(coroutineScope, snackbarHostState),
            pendingCustomEmojis = pendingCustomEmojis.value,
        )
    }
}

/** The message being replied to, above the input. */
@Composable
internal fun ReplyBanner(message: MessageInfo, currentUserId: Long, onCancel: () -> Unit) {
    // For the user's own message, the title is the generic reply label instead of the sender's
    // name. The body is the one-line summary, so replying to a file shows its file name rather
    // than empty text.
    BannerRow(
        icon = { Icon(Icons.AutoMirrored.Filled.Reply, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
        title = if (message.senderId == currentUserId) stringResource(R.string.reply) else message.senderName,
        text = messageSummary(message),
        onCancel = onCancel,
        tag = "ReplyBanner",
    )
}

/** The message being edited, above the input. */
@Composable
internal fun EditingBanner(text: String, onCancel: () -> Unit) {
    // Uses the same layout as the reply banner, with a fixed title and the text passed in by the
    // caller.
    BannerRow(
        icon = { Icon(Icons.Default.Edit, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
        title = stringResource(R.string.edit_message),
        text = text,
        onCancel = onCancel,
        tag = "EditingBanner",
    )
}

/**
 * Shared layout of the reply and edit banners: an icon, two single-line texts and a cancel button.
 * The row is tagged with tag, so tests can tell the two banners apart.
 */
@Composable
private fun BannerRow(icon: @Composable () -> Unit, title: String, text: String, onCancel: () -> Unit, tag: String) {
    Surface(color = MaterialTheme.colorScheme.surface, modifier = Modifier.testTag(tag)) {
        Row(Modifier.fillMaxWidth().padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            icon()
            Spacer(Modifier.width(8.dp))
            // The weighted column takes the width left after the icon and the button. Long text is
            // cut with an ellipsis instead of pushing the cancel button off the row.
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary, maxLines = 1)
                Text(text, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            IconButton(onClick = onCancel) { Icon(Icons.Default.Close, contentDescription = stringResource(R.string.cancel)) }
        }
    }
}

/** Custom emoji waiting in the input; a tap removes one. */
@Composable
internal fun PendingInlineEmojiRow(text: String, pending: Map<Char, Pair<String, String>>, onRemove: (Char) -> Unit) {
    // Items are the pending keys that still appear in text, in map order. With keys a and b and
    // text containing only a, one emoji is shown. getValue cannot fail because every key comes
    // from the same map. The second element of the pair is what InlineCustomEmoji draws.
    LazyRow(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
        items(pending.keys.filter { it in text }) { char ->
            Box(Modifier.size(36.dp).clickable { onRemove(char) }, contentAlignment = Alignment.Center) {
                InlineCustomEmoji(pending.getValue(char).second)
            }
        }
    }
}

/** Users matching the `@` being typed. */
@Composable
internal fun MentionSuggestionList(suggestions: List<ContactInfo>, onPick: (String) -> Unit) {
    Surface(tonalElevation = 2.dp) {
        // Height is capped at 200 dp, so a long list scrolls within that height instead of pushing
        // the composer down.
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 200.dp)) {
            // Items are keyed by userId, so the list must not hold two contacts with the same id,
            // because lazy-list keys must be unique. The keys also keep each row's state with its
            // contact when the list reorders.
            items(suggestions, key = { it.userId }) { contact ->
                val username = contact.username ?: return@items
                // A contact without a username leaves its item empty, because the return above
                // ends the item early. A tap hands that username to onPick.
                Box(Modifier.fillMaxWidth().clickable(onClick = MentionPickAction(onPick, username))) {
                    // The row content is built from the first name and username with
                    // ChatScreenKtMentionSuggestionList1112 and invoked at once.
                    ChatScreenKtMentionSuggestionList1112(contact.firstName, username).invoke()
                }
            }
        }
    }
}

/** Chat avatar: the peer's picture when known, else the first letter of the title. */
@Composable
internal fun AvatarImage(
    contentDescription: String?,
    @Suppress("UNUSED_PARAMETER") chatId: Long,
    chatName: String,
    @Suppress("UNUSED_PARAMETER") isPrivateChat: Boolean,
    chat: ChatInfo?,
    @Suppress("UNUSED_PARAMETER") currentUserId: Long,
    @Suppress("UNUSED_PARAMETER") memberNames: Map<Long, String>,
    modifier: Modifier = Modifier,
    peerAvatarUri: Uri? = null,
) {
    // The letter is drawn first and the image, if any, on top of it in the same centered Box. The
    // letter shows when there is no URI and sits behind the image otherwise. The circle clip
    // applies to both.
    Box(modifier.clip(CircleShape).background(MaterialTheme.colorScheme.secondaryContainer), contentAlignment = Alignment.Center) {
        // Uses the chat's title when the chat is known, else chatName. For example, "anna" becomes
        // "A", and an empty title gives an empty string, so no letter is shown.
        Text(
            (chat?.title ?: chatName).take(1).uppercase(),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 14.sp,
        )
        if (peerAvatarUri != null) {
            AsyncImage(model = peerAvatarUri, contentDescription = contentDescription, modifier = Modifier.size(32.dp))
        }
    }
}

/** "Ann is typing…" and the like; nothing while nobody acts. */
@Composable
internal fun ChatActionsIndicator(actions: Map<Long, ChatActionState>, memberNames: Map<Long, String>) {
    // A null label from formatChatActionLabel returns before anything is emitted, so the indicator
    // takes no space while nobody is acting.
    val label = formatChatActionLabel(actions, false, memberNames) ?: return
    Text(label, style = MaterialTheme.typography.bodySmall, color = Color.White.copy(alpha = 0.9f), maxLines = 1)
}
