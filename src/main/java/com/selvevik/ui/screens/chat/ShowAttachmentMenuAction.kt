package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

/**
 * Shows the attachment menu by flipping `showAttachmentMenu` to `true`.
 */
internal class ShowAttachmentMenuAction(
    private val showAttachmentMenuDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // This only opens the menu. Nothing here closes it again.
        setShowAttachmentMenu(showAttachmentMenuDelegate, true)
    }
}
