package com.selvevik.ui.screens.chat

/** Mutes the chat indefinitely (-1) or unmutes it (0), updating the local state on success. */
internal suspend fun ChatViewModel.applyMute(on: Boolean) {
    val until = if (on) -1L else 0L
    // Local state changes only when the repository reports success, so a failed call leaves the
    // shown mute as it was.
    if (repository.setChatMute(chatId, until)) {
        _mutedUntil.value = until
    }
}
