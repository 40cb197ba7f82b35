package com.selvevik.ui.screens.chat

// Default no-op callback for album message content.
internal object AlbumMessageContentHandler : (String) -> Unit {
    /**
     * Ignores the path, so albums do nothing unless another callback is given.
     */
    override fun invoke(path: String) {}
}
