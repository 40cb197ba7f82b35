/*
 * Writes the edited text and selection into shared text-field state, so anything reading that
 * state sees the new value.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class InputTextChangeAction(
    private val inputTextState: MutableState<TextFieldValue>,
) : (String, TextRange) -> Unit {
    override fun invoke(newText: String, selection: TextRange) {
        // Only text and selection are passed, so any IME composition range is reset to none.
        inputTextState.value = TextFieldValue(newText, selection)
    }
}
