/*
 * Turns a chosen formatting option into an edit of a message input's text and selection. Edits are
 * not applied here: each new string and cursor or selection range is handed to onTextChanged, so
 * the caller owns the field state. Marker styles wrap the selection, QUOTE prefixes whole lines,
 * and clipboard options go through the given ClipboardManager. Link and date options only open
 * their dialogs through the callbacks.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.selvevik.ui.components.FormatOption
import com.selvevik.ui.components.stripMdMarkers
import kotlin.math.max
import kotlin.math.min

fun applyFormatOption(
    option: FormatOption,
    inputTextState: TextFieldValue,
    clipboardManager: ClipboardManager,
    onShowLinkDialog: () -> Unit,
    onShowDatePicker: () -> Unit,
    onTextChanged: (String, TextRange) -> Unit,
) {
    val text = inputTextState.text
    val selection = inputTextState.selection
    when (option) {
        FormatOption.BOLD -> wrapTextWithMarkers(text, selection, "**", "**", onTextChanged)
        FormatOption.ITALIC -> wrapTextWithMarkers(text, selection, "*", "*", onTextChanged)
        FormatOption.UNDERLINE -> wrapTextWithMarkers(text, selection, "__", "__", onTextChanged)
        FormatOption.STRIKETHROUGH -> wrapTextWithMarkers(text, selection, "~~", "~~", onTextChanged)
        FormatOption.SPOILER -> wrapTextWithMarkers(text, selection, "||", "||", onTextChanged)
        FormatOption.MONO -> wrapTextWithMarkers(text, selection, "`", "`", onTextChanged)
        FormatOption.PLAIN -> {
            // With a collapsed cursor PLAIN does nothing; otherwise the cursor lands just after
            // the stripped text.
            if (selection.start != selection.end) {
                val selected = text.substring(selection.min, selection.max)
                val stripped = stripMdMarkers(selected)
                onTextChanged(
                    text.replaceRange(selection.min, selection.max, stripped),
                    TextRange(selection.min + stripped.length)
                )
            }
        }
        FormatOption.ADD_LINK -> onShowLinkDialog()
        FormatOption.ADD_DATE -> onShowDatePicker()

        FormatOption.QUOTE -> {
            val selStart = selection.min
            val selEnd = if (selection.start != selection.end) selection.max else selection.start
            // Searching from one before the cursor keeps a cursor that sits on a newline inside
            // its own line; with "ab\ncd" and the cursor at 2, no newline is found before index 1,
            // so lineStart is 0.
            val before = (selStart - 1).coerceAtLeast(0)
            val lineStart = text.lastIndexOf('\n', before).let { if (it == -1) 0 else it + 1 }
            val nextNewline = text.indexOf('\n', selEnd).let { idx ->
                if (idx == -1) text.length else idx
            }
            val lines = text.substring(lineStart, nextNewline).split('\n')
            // Lines already starting with "> " or equal to ">" stay as they are, so repeating
            // QUOTE does not nest quotes.
            val quoted = lines.joinToString("\n") { line ->
                if (line.startsWith("> ") || line == ">") line else "> $line"
            }
            val newText = text.replaceRange(lineStart, nextNewline, quoted)
            // The cursor is placed after the end of the quoted block.
            onTextChanged(newText.toString(), TextRange(lineStart + quoted.length))
        }

        FormatOption.CUT -> {
            if (selection.start != selection.end) {
                clipboardManager.setText(AnnotatedString(text.substring(selection.min, selection.max)))
                // After cutting, the cursor collapses to where the removed text began.
                onTextChanged(text.removeRange(selection.min, selection.max).toString(), TextRange(selection.min))
            }
        }
        FormatOption.COPY -> {
            if (selection.start != selection.end) {
                clipboardManager.setText(AnnotatedString(text.substring(selection.min, selection.max)))
            }
        }
        FormatOption.PASTE -> {
            // A null clipboard becomes an empty paste, so PASTE then simply deletes the selection.
            val pasteText = clipboardManager.getText()?.text ?: ""
            onTextChanged(text.replaceRange(selection.min, selection.max, pasteText).toString(), TextRange(selection.min + pasteText.length))
        }
        FormatOption.SELECT_ALL -> onTextChanged(text, TextRange(0, text.length))
    }
}

fun wrapTextWithMarkers(
    text: String,
    selection: TextRange,
    startMarker: String,
    endMarker: String,
    onTextChanged: (String, TextRange) -> Unit,
) {
    // Taking min and max handles a backward selection, and clamping keeps substring inside the
    // text when the range is out of bounds.
    val start = min(selection.start, selection.end).coerceIn(0, text.length)
    val end = max(selection.start, selection.end).coerceIn(0, text.length)
    when {
        start != end -> {
            val selected = text.substring(start, end)
            val wrapped = startMarker + selected + endMarker
            onTextChanged(
                text.replaceRange(start, end, wrapped),
                TextRange(start + wrapped.length)
            )
        }
        else -> {
            // With no selection an empty marker pair is inserted and the cursor placed between the
            // markers; "ab" with the cursor at 1 and "**" gives "a****b" with the cursor at 3.
            onTextChanged(
                text.insertAt(start, startMarker + endMarker),
                TextRange(start + startMarker.length)
            )
        }
    }
}

/**
 * Walks left and right from position until whitespace or one of ".,!?;:" is met; in "hi, you"
 * position 5 yields 4 to 7, the bounds of "you".
 */
fun findWordBounds(text: String, position: Int): Pair<Int, Int> {
    if (text.isEmpty()) return 0 to 0
    var start = position
    var end = position
    val delimiters = ".,!?;:"

    while (start > 0 && !text[start - 1].isWhitespace() && text[start - 1] !in delimiters) {
        start--
    }
    while (end < text.length && !text[end].isWhitespace() && text[end] !in delimiters) {
        end++
    }

    return if (start == end) position to position else start to end
}

/**
 * index must lie between 0 and the string length, or substring throws.
 */
fun String.insertAt(index: Int, string: String): String {
    return this.substring(0, index) + string + this.substring(index)
}
