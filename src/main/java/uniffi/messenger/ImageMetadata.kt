/*
 * Image record; the generated equals and hashCode compare the stripped ByteArray by reference, not
 * content.
 */
package uniffi.messenger

data class ImageMetadata (
    var `fileId`: kotlin.String, 
    var `width`: kotlin.Int, 
    var `height`: kotlin.Int, 
    var `thumbnailId`: kotlin.String?, 
    var `caption`: FormattedText?, 
    var `stripped`: kotlin.ByteArray?, 
    var `hasSpoiler`: kotlin.Boolean
) {
    companion object
}
