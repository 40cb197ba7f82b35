package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Reads the current input text at call time rather than capturing a snapshot.
 */
private class InputTextGetter(private val inputTextState: MutableState<TextFieldValue>) : () -> String {
            override fun invoke(): String = inputTextState.value.text
        }
