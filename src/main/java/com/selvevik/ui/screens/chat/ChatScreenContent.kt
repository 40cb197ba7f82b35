/*
 * Builds the body of a chat screen in Compose: a search overlay with results, a bottom-anchored
 * message list, a floating day chip that leads to a date picker, and a scroll-to-bottom button.
 * ChatScreenContent receives every piece of screen state as a State or MutableState holder plus
 * callbacks, and renders them when invoked with the scaffold padding. Values are read during
 * composition, so any change to a holder triggers recomposition here. The small functions at the
 * end wrap reads and writes of the boolean and label states.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.selvevik.ui.components.ChatSearchBar
import com.selvevik.ui.components.SearchResultsList

import kotlinx.coroutines.CoroutineScope

import uniffi.messenger.MessageInfo

/**
 * Holders typed State are only read by this class, while the MutableState holders are handed down
 * so child handlers can write them. reversedRows and chatId are plain values, so a new list or
 * chat requires constructing a new instance.
 */
internal class ChatScreenContent(
    private val isSearching: State<Boolean>,
    private val searchQuery: State<String>,
    private val viewModel: ChatViewModel,
    private val searchResults: State<List<MessageInfo>>,
    private val coroutineScope: CoroutineScope,
    private val reversedRows: List<ChatRow>,
    private val listState: LazyListState,
    private val showMediaGallery: State<Boolean>,
    private val onOpenMediaGallery: (Long) -> Unit,
    private val chatId: Long,
    private val isChannelChat: Boolean,
    private val isGroupChat: Boolean,
    private val onPeerProfile: (Long) -> Unit,
    private val messages: State<List<MessageInfo>>,
    private val highlightedMessageId: MutableState<Long?>,
    private val selectedMessages: State<Set<Long>>,
    private val isMultiSelecting: State<Boolean>,
    private val pinnedMessageIds: State<Set<Long>>,
    private val tapOverlayMessageId: MutableState<Long?>,
    private val currentUserId: State<Long?>,
    private val quickReaction: State<String>,
    private val reactionPickerMessage: MutableState<MessageInfo?>,
    private val showReactionPicker: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
    private val clipboardManager: ClipboardManager,
    private val forwardMessage: MutableState<MessageInfo?>,
    private val showForwardDialog: MutableState<Boolean>,
    private val selectTextMessage: MutableState<MessageInfo?>,
    private val translateMessage: MutableState<MessageInfo?>,
    private val selectedReactionForUsers: MutableState<Triple<Long, String, String>?>,
    private val showReactionUsersDialog: MutableState<Boolean>,
    private val mediaViewerStartFileId: MutableState<String?>,
) {
// The padding is applied to the search column and the inner list box, not the outer Box, which
// fills the whole area.
@Composable
operator fun invoke(padding: PaddingValues) {
    Box(modifier = Modifier.fillMaxSize()) {
                    // Search bar at the top
                    if (isSearching.value) {
                        // zIndex(1f) draws the search column above the list box declared after it,
                        // and the surface background hides the messages underneath.
                        Column(modifier = Modifier.zIndex(1f).padding(padding).fillMaxWidth().background(MaterialTheme.colorScheme.surface)) {
                            ChatSearchBar(query = searchQuery.value, onQueryChange = chatSearchQueryChange(viewModel), onClose = chatSearchClose(viewModel))

                            // Search results list
                            SearchResultsList(results = searchResults.value, query = searchQuery.value, onResultClick = searchResultOpen(coroutineScope, viewModel, reversedRows, listState), modifier = Modifier.weight(1f))
                        }
                    }

                    // Handle showMediaGallery
                    LaunchedEffect(showMediaGallery.value) {
                        // The effect restarts whenever the gallery flag changes, and the holder
                        // itself is passed so the helper can read its current value.
                        mediaGalleryEffect(viewModel, onOpenMediaGallery, chatId, showMediaGallery)
                    }

                    // Created here rather than taken from the constructor, so the list content,
                    // the day chip and the dialog all share one flag that lasts while this
                    // composable stays in composition.
                    val showDatePicker = remember { mutableStateOf(false) }
                    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                        // reverseLayout draws item 0 at the bottom, so the first entry of
                        // reversedRows sits at the bottom edge of the list.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceVariant),
                            state = listState,
                            contentPadding = PaddingValues(vertical = 8.dp),
                            reverseLayout = true
                        ) {
                // State holders are passed unread, so each item reads the current values in its
                // own recomposition scope.
                chatListContent(reversedRows, isChannelChat, isGroupChat, onPeerProfile, showDatePicker, messages, viewModel, highlightedMessageId, selectedMessages, isMultiSelecting, pinnedMessageIds, tapOverlayMessageId, currentUserId, quickReaction, reactionPickerMessage, showReactionPicker, focusRequester, clipboardManager, forwardMessage, showForwardDialog, selectTextMessage, translateMessage, coroutineScope, listState, selectedReactionForUsers, showReactionUsersDialog, mediaViewerStartFileId)
                        }

                        // derivedStateOf recomputes the label only when the list-state values it
                        // reads change; keying remember on reversedRows rebuilds it when the rows
                        // change, so it never looks up positions in an old list.
                        val topDayLabel = remember(reversedRows) { derivedStateOf(topDayLabelSource(listState, reversedRows)) }
                        val showTopDayLabel = remember { mutableStateOf(false) }

                        // Keyed on listState, so the effect runs once per list state and restarts
                        // only if a different LazyListState is passed in.
                        LaunchedEffect(listState) {
                            topDayLabelVisibilityEffect(listState, showTopDayLabel)
                        }

                        // Floating date chip near top while scrolling.
                        AnimatedVisibility(visible = isTopDayLabelShown(showTopDayLabel) && topDayLabelText(topDayLabel) != null, modifier = Modifier.align(Alignment.TopCenter).padding(top = 8.dp), enter = fadeIn(), exit = fadeOut()) {
                            // The chip receives the date-picker flag, so it can change it from
                            // inside the chip.
                            topDayLabelChip(topDayLabel, showDatePicker)
                        }

                        // The dialog is composed only while the flag is true, so closing it
                        // removes it from composition entirely.
                        if (isDatePickerOpen(showDatePicker)) {
                            // remember keeps a single dismiss lambda for as long as the dialog
                            // stays open.
                            val onDismiss = remember { closeDatePicker(showDatePicker) }
                            ChatDatePickerDialog(messages = messages.value, onDismiss = onDismiss, onPick = chatDatePickerSelect(reversedRows, coroutineScope, showDatePicker, listState))
                        }

                        // collectAsState subscribes to the view model flow, and the holder is
                        // handed to the scroll chip.
                        val firstUnreadMessageId = viewModel.firstUnreadMessageId.collectAsState()

                        // Show scroll-to-bottom FAB when scrolled up from newest messages
                        val showScrollToBottom = listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0

                        // With the reversed layout, index 0 at offset 0 means the list is at the
                        // bottom; index 0 at offset 12 or any index above 0 shows the button.
                        // Because these values are read in composition, this scope recomposes as
                        // the list scrolls.
                        AnimatedVisibility(
                            visible = showScrollToBottom,
                            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
                            enter = fadeIn(),
                            exit = fadeOut(),
                        ) {
                            // The chip gets the rows and the unread-id holder, so it can work out
                            // a scroll target from both.
                            scrollToBottomChip(coroutineScope, listState, viewModel, firstUnreadMessageId, reversedRows)
                        }
                    }
                }
}
}

/**
 * Reading .value inside composition subscribes the caller, so flipping the flag recomposes the
 * dialog branch.
 */
private fun isDatePickerOpen(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writing the flag from any caller opens or closes the date picker on the next recomposition.
 */
internal fun setDatePickerOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The visibility check combines this flag with a non-null label, so either one being false hides
 * the chip.
 */
private fun isTopDayLabelShown(state: MutableState<Boolean>): Boolean = state.value

/**
 * Lets other code toggle the day-chip flag without holding the MutableState type directly.
 */
internal fun setTopDayLabelShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * A null value keeps the day chip hidden even while its shown flag is true.
 */
internal fun topDayLabelText(state: State<String?>): String? = state.value

/**
 * Returns null whenever the holder holds no user id.
 */
internal fun currentUserIdValue(state: State<Long?>): Long? = state.value
