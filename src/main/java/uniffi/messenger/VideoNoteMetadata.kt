/*
 * Mutable data class holding a video note's file ID, duration, optional thumbnail ID and length.
 */
package uniffi.messenger

/**
 * Video note metadata
 */
data class VideoNoteMetadata (
    var `fileId`: kotlin.String
    , var `duration`: kotlin.Int
    , var `thumbnailId`: kotlin.String?
    , var `length`: kotlin.Int
) {
    companion object
}
