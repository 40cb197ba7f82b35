package com.selvevik.ui.screens.chat

/**
 * One item in the media viewer. Carries the metadata the viewer needs
 * (dimensions, sender + timestamp, thumbnailId, duration).
 */
data class ViewerMediaItem(
    val messageId: Long,
    val fileId: String,
    val kind: Kind,
    val width: Int,
    val height: Int,
    /** Duration in seconds. */
    val durationSec: Int,
    /** Thumbnail id; may be null. */
    val thumbnailId: String?,
    val senderName: String,
    val timestampSec: Long,
    val caption: String?,
) {
    /**
     * Only images and videos are modelled; durationSec is meaningful for VIDEO, and width and
     * height describe either kind.
     */
    enum class Kind { IMAGE, VIDEO }
}
