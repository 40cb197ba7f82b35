package uniffi.messenger

/**
 * Kotlin data class equality compares the stripped ByteArray by reference, so two items holding
 * identical bytes are not equal and hash differently.
 */
data class AlbumItem (
    var `fileId`: kotlin.String, 
    var `mediaType`: kotlin.String, 
    var `thumbnailId`: kotlin.String?, 
    var `caption`: FormattedText?, 
    var `stripped`: kotlin.ByteArray?, 
    /**
     * Pixel dimensions of the original media, when known.
     */
    var `width`: kotlin.Int?, 
    var `height`: kotlin.Int?
) {
    companion object
}
