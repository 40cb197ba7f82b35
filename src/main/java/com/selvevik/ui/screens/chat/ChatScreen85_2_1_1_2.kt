/*
 * Builds the bottom area of the chat screen. While multi-select is on, it shows a
 * MultiSelectBottomBar with the selection count and a forward action. Otherwise it lays out a
 * Column holding an animated reply preview, an animated edit banner, a pending-emoji row, mention
 * suggestions and the MessageInputBar. It reads the state holders passed to the constructor and
 * hands the children callback objects that capture those holders, so the children write back to
 * the same state. Each startReplaceGroup, node start and source marker must be closed in the same
 * branch, in reverse order, or the composer's slot table gets out of step.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityKt
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import com.selvevik.ui.components.RecordMode
import com.selvevik.ui.components.VideoNoteRecorderState
import com.selvevik.ui.components.VoiceRecorderState
import kotlinx.coroutines.CoroutineScope
import uniffi.messenger.ContactInfo
import uniffi.messenger.MessageInfo

/**
 * Serves as composable content: the caller invokes it with a Composer and changed flags. It reads
 * every captured State only at invoke time, so recomposition picks up the current values.
 */
internal class ChatScreen85_2_1_1_2(
    private val selectedMessages: State<Set<Long>>,
    private val isMultiSelecting: State<Boolean>,
    private val viewModel: ChatViewModel,
    private val messages: State<List<MessageInfo>>,
    private val forwardMultipleMessages: MutableState<List<Long>>,
    private val showForwardDialog: MutableState<Boolean>,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusRequester: FocusRequester,
    private val voiceRecorderState: VoiceRecorderState,
    private val videoNoteRecorderState: VideoNoteRecorderState,
    private val replyToMessage: State<MessageInfo?>,
    private val currentUserId: State<Long?>,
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
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val voiceMicPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val context: Context
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // When the changed bits match the skip pattern and the composer allows skipping, the whole
        // group is skipped and the previous output is kept.
        if ((changed and 0x0000000b) == 0x00000002 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Tracing runs only while a trace is in progress; the matching traceEventEnd at the bottom
        // is guarded by the same check.
        if (isTraceInProgress()) {
            traceEventStart(1129400865, changed, -1, "com.selvevik.ui.screens.chat.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:1570)")
        }
        // Each branch opens its own replace group with a distinct key, so switching modes replaces
        // the content instead of reusing the other branch's slots.
        if (isMultiSelecting.value) {
            composer.startReplaceGroup(1623788868)
            // The count is the size of the selected id set; for example, ids {4, 9, 12} give 3.
            val selectionCount = selectedMessages.value.size
            // This callback is not remembered, so a new instance is created on every
            // recomposition.
            val onSelectionAction: () -> Unit = ChatScreen85_2_1_1_2_1(viewModel, messages, selectedMessages)
            composer.startReplaceGroup(52406448)
            // The forward callback is rebuilt only on first composition (the slot still holds
            // Composer.Empty) or when composer.changed reports a different selectedMessages
            // holder; otherwise the stored instance is reused.
            val selectionChanged = composer.changed(selectedMessages)
            val value = composer.rememberedValue()
            val next: Any?
            if (selectionChanged || value === Composer.Empty) {
                val created = ChatScreen85_2_1_1_2_2_1(selectedMessages, forwardMultipleMessages, showForwardDialog)
                composer.updateRememberedValue(created)
                next = created
            } else {
                next = value
            }
            composer.endReplaceGroup()
            // The remembered slot holds Any?, so it is cast back to a no-argument function before
            // being passed on.
            val onForward: () -> Unit = next as Function0<Unit>
            MultiSelectBarsKt.MultiSelectBottomBar(selectionCount, onSelectionAction, onForward, composer, 0)
            composer.endReplaceGroup()
        } else {
            // This is Column(Arrangement.Top, Alignment.Start) written out inline: a measure
            // policy, a reusable layout node, then the content.
            composer.startReplaceGroup(1625151039)
            sourceInformationMarkerStart(composer, -483455358, "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo")
            val modifier: Modifier = Modifier
            val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
            // The composite key hash, the current composition locals and the materialized modifier
            // are gathered before the node is opened, because the updater writes them into it.
            val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val localMap = composer.currentCompositionLocalMap
            val materializedModifier = composer.materializeModifier(modifier)
            val factory = ComposeUiNode.Constructor
            sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            // On first insertion a new ComposeUiNode is created; on later passes the existing node
            // is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val updater = Updater<ComposeUiNode>(composer)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written to the node only on insertion or when it differs from the
            // remembered value, which avoids a redundant set on each pass.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            updater.set(materializedModifier, ComposeUiNode.SetModifier)
            sourceInformationMarkerStart(composer, -384784025, "C88@4444L9:Column.kt#2w3rfo")
            val columnScope: ColumnScope = ColumnScopeInstance
            // The reply value is read once, so the null check and the lambda passed to
            // AnimatedVisibility both see the same message.
            val replyMessage = replyToMessage.value
            composer.startReplaceGroup(-1863046737)
            // AnimatedVisibility is given the constant true, and the call is composed only while a
            // reply is set.
            if (replyMessage != null) {
                AnimatedVisibilityKt.AnimatedVisibility(
                    columnScope, true, null,
                    slideInVertically(initialOffsetY = ChatScreen85_2_1_1_2_3_1) + fadeIn(),
                    slideOutVertically(targetOffsetY = ChatScreen85_2_1_1_2_3_2) + fadeOut(),
                    null,
                    ComposableLambdaKt.rememberComposableLambda(-1010002828, true, ChatScreen85_2_1_1_2_3_3(replyMessage, currentUserId, viewModel), composer, 54),
                    composer, 1600566, 18
                )
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1863026363)
            // The edit banner is composed only while an edit is active. Its lambda captures the
            // editState holder rather than its value.
            if (editState.value != null) {
                AnimatedVisibilityKt.AnimatedVisibility(
                    columnScope, true, null,
                    slideInVertically(initialOffsetY = ChatScreen85_2_1_1_2_3_4) + fadeIn(),
                    slideOutVertically(targetOffsetY = ChatScreen85_2_1_1_2_3_5) + fadeOut(),
                    null,
                    ComposableLambdaKt.rememberComposableLambda(1922693597, true, ChatScreen85_2_1_1_2_3_6(editState, viewModel, inputTextState), composer, 54),
                    composer, 1600566, 18
                )
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1862997987)
            // The emoji row appears only when at least one pending custom emoji exists; an empty
            // map skips it entirely.
            if (pendingCustomEmojis.value.isNotEmpty()) {
                val text = inputTextState.value.text
                val pendingEmojis = pendingCustomEmojis.value
                composer.startReplaceGroup(-1862991053)
                // No key is given, so the callback created on first composition is reused for as
                // long as this group stays composed.
                var onPendingEmojiAction = composer.rememberedValue()
                if (onPendingEmojiAction === Composer.Empty) {
                    onPendingEmojiAction = ChatScreen85_2_1_1_2_3_7_1(pendingCustomEmojis, inputTextState)
                    composer.updateRememberedValue(onPendingEmojiAction)
                }
                composer.endReplaceGroup()
                ChatScreenKt.PendingInlineEmojiRow(text, pendingEmojis, onPendingEmojiAction as ChatScreen85_2_1_1_2_3_7_1, composer, 448)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1862965530)
            // The suggestion list is composed only when there is at least one contact to suggest.
            if (mentionSuggestions.value.isNotEmpty()) {
                ChatScreenKt.MentionSuggestionList(mentionSuggestions.value, ChatScreen85_2_1_1_2_3_8(viewModel, inputTextState), composer, 8)
            }
            composer.endReplaceGroup()
            // These values are snapshotted once so that every argument of MessageInputBar comes
            // from the same read.
            val inputValue = inputTextState.value
            val emojis = pendingCustomEmojis.value
            val emojiPickerShown = showEmojiPicker.value
            val isEditing = editState.value != null
            val mode = recordMode.value
            // The text-change callback is not remembered; it captures hasSelection and
            // pendingCustomEmojis along with the input state.
            val onValueChange: (TextFieldValue) -> Unit = ChatScreen85_2_1_1_2_3_9(viewModel, pendingCustomEmojis, inputTextState, hasSelection)
            composer.startReplaceGroup(-1862895201)
            var onFormattingSelection = composer.rememberedValue()
            // The formatting-selection callback captures the rect, suppress and show flags for the
            // formatting menu. It is built once and then reused.
            if (onFormattingSelection === Composer.Empty) {
                onFormattingSelection = ChatScreen85_2_1_1_2_3_10_1(formattingMenuRect, suppressFormattingMenu, showTextFormattingMenu)
                composer.updateRememberedValue(onFormattingSelection)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1862888643)
            var onDismissFormattingMenu = composer.rememberedValue()
            if (onDismissFormattingMenu === Composer.Empty) {
                onDismissFormattingMenu = ChatScreen85_2_1_1_2_3_11_1(showTextFormattingMenu)
                composer.updateRememberedValue(onDismissFormattingMenu)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1862883820)
            // The emoji toggle is keyed on keyboardController, so a different controller instance
            // rebuilds it. It also captures the column scope, the focus requester and the
            // dismissing flag.
            val controllerChanged = composer.changed(keyboardController)
            var onEmojiToggle = composer.rememberedValue()
            if (controllerChanged || onEmojiToggle === Composer.Empty) {
                onEmojiToggle = ChatScreen85_2_1_1_2_3_12_1(columnScope, keyboardController, showEmojiPicker, dismissingEmoji, focusRequester)
                composer.updateRememberedValue(onEmojiToggle)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1862855631)
            // The emoji-dismiss callback writes both showEmojiPicker and dismissingEmoji and is
            // remembered without a key.
            var onEmojiDismiss = composer.rememberedValue()
            if (onEmojiDismiss === Composer.Empty) {
                onEmojiDismiss = ChatScreen85_2_1_1_2_3_13_1(showEmojiPicker, dismissingEmoji)
                composer.updateRememberedValue(onEmojiDismiss)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1862842664)
            // The attach callback only needs the attachment-menu flag, so it is remembered once.
            var onAttachClick = composer.rememberedValue()
            if (onAttachClick === Composer.Empty) {
                onAttachClick = ChatScreen85_2_1_1_2_3_14_1(showAttachmentMenu)
                composer.updateRememberedValue(onAttachClick)
            }
            composer.endReplaceGroup()
            // The remembered callbacks are cast back to their types. Callbacks built inline here,
            // such as send, recording and snackbar handlers, are new instances on each
            // recomposition.
            MessageInputBarKt.MessageInputBar(
                inputValue,
                onValueChange,
                onFormattingSelection as ChatScreen85_2_1_1_2_3_10_1,
                onDismissFormattingMenu as Function0<Unit>,
                emojiPickerShown,
                onEmojiToggle as Function0<Unit>,
                onEmojiDismiss as Function0<Unit>,
                onAttachClick as Function0<Unit>,
                isEditing,
                focusRequester,
                ChatScreen85_2_1_1_2_3_15(viewModel, inputTextState, pendingCustomEmojis, editState, replyToMessage),
                voiceRecorderState,
                ChatScreen85_2_1_1_2_3_16(coroutineScope, snackbarHostState),
                ChatScreen85_2_1_1_2_3_17(voiceMicPermissionLauncher),
                ChatScreen85_2_1_1_2_3_18(viewModel),
                ChatScreen85_2_1_1_2_3_19(coroutineScope, snackbarHostState),
                mode,
                ChatScreen85_2_1_1_2_3_20(coroutineScope, recordMode, snackbarHostState),
                videoNoteRecorderState,
                ChatScreen85_2_1_1_2_3_21(context),
                ChatScreen85_2_1_1_2_3_22(viewModel),
                ChatScreen85_2_1_1_2_3_23(coroutineScope, snackbarHostState),
                ChatScreen85_2_1_1_2_3_24(coroutineScope, snackbarHostState),
                emojis,
                composer, 819465600, 134217792, 4096, 0
            )
            // The markers close in reverse order of opening: the column content, then endNode for
            // the layout node, then the ReusableComposeNode, Layout and Column markers.
            sourceInformationMarkerEnd(composer)
            composer.endNode()
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            composer.endReplaceGroup()
        }
        // Closes the trace section opened at the top when tracing was active.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
