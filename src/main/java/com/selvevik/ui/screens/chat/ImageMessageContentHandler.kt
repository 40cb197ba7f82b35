package com.selvevik.ui.screens.chat

// Default no-op callback for image message content.
internal object ImageMessageContentHandler : () -> Unit {
    /**
     * Does nothing, so image taps are inert unless a callback is supplied.
     */
    override fun invoke() {}
}
