package com.selvevik.ui.screens.chat

import uniffi.messenger.MessageInfo

// ── Edit-in-place ──────────────────────────────────────────

/**
 * State of an in-progress edit, holding the message being edited.
 */
data class EditState(
    val message: MessageInfo,
)
