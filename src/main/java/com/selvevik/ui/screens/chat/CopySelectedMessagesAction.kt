/*
 * Copies the text of messages kept by SelectedMessageFilter to the clipboard, in list order and
 * separated by a blank line, then leaves multi-select mode.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import uniffi.messenger.MessageInfo

internal class CopySelectedMessagesAction(
    private val clipboardManager: ClipboardManager,
    private val viewModel: ChatViewModel,
    private val messages: State<List<MessageInfo>>,
    private val selectedMessages: State<Set<Long>>,
) : () -> Unit {
    override fun invoke() {
        val texts = messages.value
            .asSequence()
            .filter(SelectedMessageFilter(selectedMessages))
            .mapNotNull(MessageTextOrNull)
            .joinToString("\n\n")

        // If no message yields nonblank text, the clipboard is left unchanged, but multi-select is
        // still exited.
        if (texts.isNotEmpty()) {
            clipboardManager.setText(AnnotatedString(texts))
        }
        viewModel.exitMultiSelect()
    }
}
