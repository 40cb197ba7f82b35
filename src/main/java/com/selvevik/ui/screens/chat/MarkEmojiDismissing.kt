package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

/**
 * "Mark the currently-open emoji picker as dismissing" side effect.
 *
 * Flips [dismissingEmojiDelegate] to `true`, but only when the picker is currently
 * visible and not already dismissing.
 */
internal class MarkEmojiDismissing(
    private val showEmojiPickerDelegate: MutableState<Boolean>,
    private val dismissingEmojiDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The check stops a repeat call from setting the flag again while a dismissal is already
        // under way.
        if (getShowEmojiPicker(showEmojiPickerDelegate) && !getDismissingEmoji(dismissingEmojiDelegate)) {
            setDismissingEmoji(dismissingEmojiDelegate, true)
        }
    }
}
