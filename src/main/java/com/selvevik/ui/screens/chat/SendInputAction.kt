package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import uniffi.messenger.MessageInfo

/**
 * Sends the current composer contents.
 *
 * Does nothing unless there is non-blank text or pending custom emojis.
 * Dispatches on the active composer mode:
 * - **Edit mode** ([editStateDelegate] != null): calls
 *   [ChatViewModel.confirmEdit] with the trimmed text.
 * - **Reply mode** ([replyToMessageDelegate] != null): calls
 *   [ChatViewModel.sendReplyMessage] with the trimmed text and reply target,
 *   then [ChatViewModel.cancelReply], and clears the input.
 * - **Inline-emoji mode** ([pendingCustomEmojisDelegate] is not empty): builds
 *   the segment list via [buildInlineEmojiSegments] and dispatches via
 *   [ChatViewModel.sendMessageWithSegments]; resets [inputTextStateDelegate] and
 *   [pendingCustomEmojisDelegate].
 * - **Default**: plain [ChatViewModel.sendMessage] with the trimmed text, then
 *   clears the input.
 */
internal class SendInputAction(
    private val viewModel: ChatViewModel,
    private val inputTextStateDelegate: MutableState<TextFieldValue>,
    private val pendingCustomEmojisDelegate: MutableState<Map<Char, Pair<String, String>>>,
    private val editStateDelegate: State<EditState?>,
    private val replyToMessageDelegate: State<MessageInfo?>
) : () -> Unit {
    private var inputTextState: TextFieldValue by inputTextStateDelegate
    private var pendingCustomEmojis: Map<Char, Pair<String, String>> by pendingCustomEmojisDelegate
    private val editState: EditState? by editStateDelegate
    private val replyToMessage: MessageInfo? by replyToMessageDelegate

    override fun invoke() {
        // Whitespace alone does not count as text. Pending custom emojis on their own are still
        // enough to send.
        val hasText = inputTextState.text.isNotBlank()
        val hasEmojis = pendingCustomEmojis.isNotEmpty()

        if (hasText || hasEmojis) {
            when {
                // Edit takes priority over reply and emoji modes. The input and pending emojis are
                // not cleared here.
                editState != null -> {
                    viewModel.confirmEdit(inputTextState.text.trim())
                }
                replyToMessage != null -> {
                    // The value is read again through the delegate. The !! assumes nothing changed
                    // it between the null check and this line.
                    viewModel.sendReplyMessage(inputTextState.text.trim(), replyToMessage!!)
                    viewModel.cancelReply()
                    inputTextState = TextFieldValue("")
                }
                // Only reached when neither edit nor reply is active. In reply mode, pending
                // emojis are neither sent as segments nor cleared.
                hasEmojis -> {
                    // The text is passed untrimmed, so the characters keyed in pendingCustomEmojis
                    // stay where they are in the text.
                    val segments = buildInlineEmojiSegments(inputTextState.text, pendingCustomEmojis)
                    viewModel.sendMessageWithSegments(segments)
                    inputTextState = TextFieldValue("")
                    pendingCustomEmojis = emptyMap()
                }
                else -> {
                    // This branch implies hasText, so the trimmed text is never empty.
                    viewModel.sendMessage(inputTextState.text.trim())
                    inputTextState = TextFieldValue("")
                }
            }
        }
    }
}
