/*
 * Mutable data class holding a video's file ID, duration, width and height, optional thumbnail,
 * caption and stripped bytes, plus streaming and spoiler flags.
 */
package uniffi.messenger

/**
 * Video file metadata
 */
data class VideoMetadata (
    var `fileId`: kotlin.String
    , var `duration`: kotlin.Int
    , var `width`: kotlin.Int
    , var `height`: kotlin.Int
    , var `thumbnailId`: kotlin.String?
    , var `caption`: FormattedText?
    , var `supportsStreaming`: kotlin.Boolean
    , var `stripped`: kotlin.ByteArray?
    , var `hasSpoiler`: kotlin.Boolean
) {
    /**
     * Empty companion, so extensions can be declared on it.
     */
    companion object
}
