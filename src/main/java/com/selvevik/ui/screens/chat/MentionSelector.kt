/*
 * Completes a mention by replacing the text from the last '@' before the caret up to the caret
 * with the chosen username and a space.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class MentionSelector(
    private val viewModel: ChatViewModel,
    private val inputText: MutableState<TextFieldValue>
) : (String) -> Unit {
    override fun invoke(username: String) {
        val text = inputText.value.text
        val cursor = inputText.value.selection.start
        val beforeCursor = text.take(cursor)
        val lastAt = beforeCursor.lastIndexOf('@')
        // With no '@' before the caret the text stays as is, but the query is still cleared.
        if (lastAt >= 0) {
            // Replace the partial mention before the cursor and place the cursor after the inserted name
            val newText = beforeCursor.take(lastAt) + "@$username " + text.substring(cursor)
            // For "hi @jo|x" and "john" this gives "hi @john x" with the caret at 9, after the
            // space.
            inputText.value = TextFieldValue(newText, TextRange((beforeCursor.take(lastAt) + "@$username ").length))
        }
        viewModel.setMentionQuery(null)
    }
}
