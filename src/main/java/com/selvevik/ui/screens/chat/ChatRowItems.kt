/*
 * Adds every chat row to a lazy list, as a function value over LazyListScope that can go wherever
 * a list-building lambda is expected. Each row gets a key and a content type derived from the row
 * itself. Drawing is handed to one ChatRowItemContent, which receives the same rows and every
 * state holder and callback stored here.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.ClipboardManager
import kotlinx.coroutines.CoroutineScope
import uniffi.messenger.MessageInfo

/**
 * Stores State holders rather than their current values, so reads made while items compose see
 * each holder's latest value without a new ChatRowItems being built.
 */
internal class ChatRowItems(
  private val reversedRows: List<ChatRow>,
  private val isChannelChat: Boolean,
  private val isGroupChat: Boolean,
  private val onPeerProfile: ((Long) -> Unit)?,
  private val showDatePicker: MutableState<Boolean>,
  private val messages: State<List<MessageInfo>>,
  private val viewModel: ChatViewModel,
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
  private val coroutineScope: CoroutineScope,
  private val listState: LazyListState,
  private val selectedReactionForUsers: MutableState<Triple<Long, String, String>?>,
  private val showReactionUsersDialog: MutableState<Boolean>,
  private val mediaViewerStartFileId: MutableState<String?>,
) : (LazyListScope) -> Unit {
  /**
   * Adds a single items block covering all rows, so an empty reversedRows adds nothing to the
   * list.
   */
  override fun invoke(lazyListScope: LazyListScope) {
    // chatRowKey lets Compose keep item state and scroll position tied to a row when rows are
    // inserted or removed, and contentType lets rows of the same type reuse each other's
    // composition. Both lambdas look rows up by index in reversedRows, which is also passed as
    // both items and reversedRows. With three rows, for example, indices 0 to 2 are each asked for
    // a key, a type and content.
    lazyListScope.items(
      count = reversedRows.size,
      key = { index -> chatRowKey(reversedRows[index]) },
      contentType = { index -> chatRowType(reversedRows[index]) },
      itemContent = ChatRowItemContent(
        items = reversedRows,
        isChannelChat = isChannelChat,
        isGroupChat = isGroupChat,
        onPeerProfile = onPeerProfile,
        showDatePicker = showDatePicker,
        messages = messages,
        viewModel = viewModel,
        highlightedMessageId = highlightedMessageId,
        selectedMessages = selectedMessages,
        isMultiSelecting = isMultiSelecting,
        pinnedMessageIds = pinnedMessageIds,
        tapOverlayMessageId = tapOverlayMessageId,
        currentUserId = currentUserId,
        quickReaction = quickReaction,
        reactionPickerMessage = reactionPickerMessage,
        showReactionPicker = showReactionPicker,
        focusRequester = focusRequester,
        clipboardManager = clipboardManager,
        forwardMessage = forwardMessage,
        showForwardDialog = showForwardDialog,
        selectTextMessage = selectTextMessage,
        translateMessage = translateMessage,
        coroutineScope = coroutineScope,
        reversedRows = reversedRows,
        listState = listState,
        selectedReactionForUsers = selectedReactionForUsers,
        showReactionUsersDialog = showReactionUsersDialog,
        mediaViewerStartFileId = mediaViewerStartFileId,
      )
    )
  }

}
