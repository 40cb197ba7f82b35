package com.selvevik.ui.screens.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Toggle the custom emoji picker open/closed from the emoji button.
 *
 * Opening the picker simply flips [showEmojiPickerDelegate] to `true`; closing it
 * marks [dismissingEmojiDelegate], refocuses the input field and re-shows the keyboard.
 */
internal class ToggleEmojiPickerAction(
    private val columnScope: ColumnScope,
    private val keyboardController: SoftwareKeyboardController?,
    private val showEmojiPickerDelegate: MutableState<Boolean>,
    private val dismissingEmojiDelegate: MutableState<Boolean>,
    private val focusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        // While the picker is open, the button closes it. It sets the dismissing flag and does not
        // clear showEmojiPicker directly.
        if (getShowEmojiPicker(showEmojiPickerDelegate)) {
            // Mark dismissing so the picker can close.
            setDismissingEmoji(dismissingEmojiDelegate, true)
            // Refocus the input field and show the system keyboard.
            try {
                // requestFocus can throw when the focus target is not attached. Any such failure
                // is swallowed so the keyboard call below still runs.
                focusRequester.requestFocus()
            } catch (_: Throwable) {
                // Ignore focus errors.
            }
            // The controller may be null. In that case the keyboard is not shown, but focus was
            // still requested.
            keyboardController?.show()
        } else {
            setShowEmojiPicker(showEmojiPickerDelegate, true)
        }
    }
}
