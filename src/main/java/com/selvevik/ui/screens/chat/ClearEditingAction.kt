/*
 * Callback that ends message editing in the view model, then empties the shared chat input field.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class ClearEditingAction(
    private val viewModel: ChatViewModel,
    private val inputTextState: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        viewModel.cancelEditing()
        // A new empty value resets both the text and the cursor selection.
        inputTextState.value = TextFieldValue("")
    }
}
