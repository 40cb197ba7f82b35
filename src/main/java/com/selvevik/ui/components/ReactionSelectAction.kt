/*
 * Reports the chosen emoji to the selection callback with the type "unicode", then calls the
 * dismiss callback.
 */
package com.selvevik.ui.components

internal class ReactionSelectAction(
    private val onReactionSelected: (String, String) -> Unit,
    private val emoji: String,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onReactionSelected(emoji, "unicode")
        onDismiss()
    }
}
