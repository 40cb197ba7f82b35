/*
 * Drops a placeholder char from the pending emoji map and strips every occurrence of it from the
 * input text.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class EmojiCharRemover(
    private val pendingCustomEmojis: MutableState<Map<Char, Pair<String, String>>>,
    private val inputText: MutableState<TextFieldValue>
) : (Char) -> Unit {
    override fun invoke(char: Char) {
        pendingCustomEmojis.value = pendingCustomEmojis.value - char
        val cleaned = inputText.value.text.replace(char.toString(), "")
        // Caret keeps the old selection end, clamped to the new length: end 5 with 4 chars left
        // becomes 4.
        inputText.value = TextFieldValue(cleaned, TextRange(cleaned.length.coerceAtMost(inputText.value.selection.end)))
    }
}
