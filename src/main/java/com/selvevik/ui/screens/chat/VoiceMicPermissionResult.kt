package com.selvevik.ui.screens.chat

/**
 * Callback for the microphone permission launcher. It ignores the outcome.
 */
internal object VoiceMicPermissionResult : (Boolean) -> Unit {
        // The permission result is not used.
        override fun invoke(granted: Boolean) {
        }
    }
