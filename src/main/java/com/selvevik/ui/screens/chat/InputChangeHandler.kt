/*
 * Handles each text field change: drops pending custom emojis whose placeholder chars vanished,
 * stores the value and selection flag, then updates the mention query.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class InputChangeHandler(
    private val viewModel: ChatViewModel,
    private val pendingCustomEmojis: MutableState<Map<Char, Pair<String, String>>>,
    private val _inputText: MutableState<TextFieldValue>,
    private val _hasSelection: MutableState<Boolean>
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        // Remove any pending custom emojis whose placeholder char was deleted by the user
        val text = value.text
        val textChars = text.toSet()
        // Reassigns the map only when some key is missing, so unchanged text writes no new state.
        if (pendingCustomEmojis.value.keys.any { it !in textChars }) {
            pendingCustomEmojis.value = pendingCustomEmojis.value.filterKeys { it in textChars }
        }
        _inputText.value = value
        _hasSelection.value = value.selection.start != value.selection.end
        // Only a collapsed caret looks up a mention prefix; a selected range passes null.
        viewModel.setMentionQuery(
            if (value.selection.collapsed) activeMentionPrefix(value.text, value.selection.start) else null
        )
    }
}
