/*
 * Mutable record of a file's id, name, size, MIME type and optional thumbnail id.
 */
package uniffi.messenger

data class FileMetadata (
    var `fileId`: kotlin.String, 
    var `fileName`: kotlin.String, 
    var `size`: kotlin.Long, 
    var `mimeType`: kotlin.String, 
    var `thumbnailId`: kotlin.String?
) {
    companion object
}
