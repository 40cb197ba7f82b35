/*
 * GIF record with file id, width, height, duration in milliseconds, MIME type, and an optional
 * thumbnail id and FormattedText caption.
 */
package uniffi.messenger

data class GifMetadata (
    var `fileId`: kotlin.String, 
    var `width`: kotlin.Int, 
    var `height`: kotlin.Int, 
    var `durationMs`: kotlin.Int, 
    var `mimeType`: kotlin.String, 
    var `thumbnailId`: kotlin.String?, 
    var `caption`: FormattedText?
) {
    companion object
}
