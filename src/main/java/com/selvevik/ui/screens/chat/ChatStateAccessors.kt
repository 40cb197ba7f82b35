/*
 * Thin getters and setters over the chat screen's Compose state holders, so callers pass a holder
 * and a value instead of touching .value themselves. Each write goes straight to its holder and
 * recomposes whatever reads it. Two pure text helpers serve the composer: one finds the mention
 * being typed at the cursor, and one splits the input into plain text and custom-emoji segments.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import uniffi.messenger.FormattedTextSegment
import uniffi.messenger.MessageInfo

// Reads and writes of the chat screen's state holders, named as the lifted lambdas call them.

internal fun setShowDatePicker(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun readTopDayLabel(state: State<String?>): String? = state.value

internal fun setTapOverlayMessageId(state: MutableState<Long?>, value: Long?) { state.value = value }

internal fun setReactionPickerMessage(state: MutableState<MessageInfo?>, value: MessageInfo?) { state.value = value }

internal fun setShowReactionPicker(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun getShowEmojiPicker(state: MutableState<Boolean>): Boolean = state.value

internal fun setShowEmojiPicker(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun getDismissingEmoji(state: MutableState<Boolean>): Boolean = state.value

internal fun setDismissingEmoji(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setShowAttachmentMenu(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setFormattingMenuRect(state: MutableState<Rect?>, value: Rect?) { state.value = value }

internal fun getSuppressFormattingMenu(state: MutableState<Boolean>): Boolean = state.value

internal fun setShowTextFormattingMenu(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * The name being typed after an `@` that ends at [cursor], or null when the cursor is not in one.
 * The `@` must start the text or follow whitespace; "" right after a bare `@`.
 */
internal fun activeMentionPrefix(text: String, cursor: Int): String? {
    // A cursor at 0 or past the end returns null, so empty text always gives null.
    if (cursor < 1 || cursor > text.length) return null
    // The search runs backward from the character just before the cursor, so the nearest '@' is
    // used.
    val at = text.lastIndexOf('@', cursor - 1)
    // The '@' must start the text or follow whitespace, so "a@b" is not a mention.
    if (at < 0 || (at > 0 && !text[at - 1].isWhitespace())) return null
    val name = text.substring(at + 1, cursor)
    // Only letters, digits and underscores may follow the '@'. For "hi @bo" with the cursor at 6
    // the result is "bo", but "@bo x" with the cursor at 5 gives null. An empty name passes
    // because all is true on an empty string.
    return name.takeIf { n -> n.all { it.isLetterOrDigit() || it == '_' } }
}

/** The input as segments: each pending custom-emoji placeholder becomes its emoji, the rest text. */
internal fun buildInlineEmojiSegments(text: String, pending: Map<Char, Pair<String, String>>): List<FormattedTextSegment> {
    val segments = mutableListOf<FormattedTextSegment>()
    val run = StringBuilder()
    for (c in text) {
        // Each character is looked up as a placeholder key, and its pair supplies the two values
        // of the Emoji segment.
        val emoji = pending[c]
        if (emoji == null) {
            run.append(c)
            continue
        }
        // Flushes the text gathered so far and skips empty runs. Two adjacent placeholders
        // therefore give two Emoji segments with no empty Text between them, and "a*b" with *
        // pending gives Text a, Emoji, Text b.
        if (run.isNotEmpty()) segments += FormattedTextSegment.Text(run.toString(), emptyList())
        run.clear()
        segments += FormattedTextSegment.Emoji(emoji.first, emoji.second)
    }
    // Empty input returns an empty list.
    if (run.isNotEmpty()) segments += FormattedTextSegment.Text(run.toString(), emptyList())
    return segments
}

internal fun setHighlightedMessageId(state: MutableState<Long?>, value: Long?) { state.value = value }

internal fun setShowPinnedListSheet(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun pinIndex(state: MutableIntState): Int = state.intValue

internal fun setPinIndex(state: MutableIntState, value: Int) { state.intValue = value }

internal fun pinnedIdsValue(state: MutableState<List<Long>>): List<Long> = state.value

internal fun setPinnedIds(state: MutableState<List<Long>>, value: List<Long>) { state.value = value }
