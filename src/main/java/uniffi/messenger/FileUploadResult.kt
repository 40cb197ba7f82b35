/*
 * Mutable record pairing a file id with its size and MIME type.
 */
package uniffi.messenger

data class FileUploadResult (
    var `fileId`: kotlin.String, 
    var `size`: kotlin.Long, 
    var `mimeType`: kotlin.String
) {
    companion object
}
