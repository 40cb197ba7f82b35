/*
 * Audio file id and Int duration; title, performer, thumbnail and caption may be null.
 */
package uniffi.messenger

data class AudioMetadata(
    var `fileId`: String, 
    var `duration`: kotlin.Int, 
    var `title`: String?, 
    var `performer`: String?, 
    var `thumbnailId`: String?, 
    var `caption`: FormattedText?
) {
    companion object
}
