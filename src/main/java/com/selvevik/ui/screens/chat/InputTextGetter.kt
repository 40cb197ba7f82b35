/*
 * Supplies the input field's current text, read fresh from the state on each call.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.ui.text.input.TextFieldValue

private class InputTextGetter(private val inputTextState: androidx.compose.runtime.MutableState<TextFieldValue>) : () -> String {
    override fun invoke(): String = inputTextState.value.text
}
