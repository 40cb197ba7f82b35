/*
 * Reports a chosen emoji to onEmojiSelected and then calls onDismiss, in that order for every
 * pick.
 */
package com.selvevik.ui.components

class EmojiPickerSelectHandler(
    private val onEmojiSelected: (String) -> Unit,
    private val onDismiss: () -> Unit,
) : (String) -> Unit {
    override fun invoke(emoji: String) {
        onEmojiSelected(emoji)
        onDismiss()
    }
}
