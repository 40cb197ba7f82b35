package com.selvevik.ui.screens.chatlist

import androidx.compose.runtime.MutableState

// Switches the chat list to the archived chats view.
internal class ShowArchivedAction(
    private val showArchived: MutableState<Boolean>,
) : (() -> Unit) {
    /**
     * This only sets the flag to true. Leaving the archived view is handled elsewhere.
     */
    override fun invoke() {
        showArchived.value = true
    }
}
