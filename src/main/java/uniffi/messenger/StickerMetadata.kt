package uniffi.messenger

/**
 * Sticker metadata
 */
data class StickerMetadata(
    /**
     * File ID (required)
     */
    var fileId: kotlin.String, 
    /**
     * Width in pixels
     */
    var width: kotlin.Int, 
    /**
     * Height in pixels
     */
    var height: kotlin.Int, 
    /**
     * Whether this is an animated sticker
     */
    var isAnimated: kotlin.Boolean, 
    /**
     * MIME type (e.g. "image/webp")
     */
    var mimeType: kotlin.String, 
    /**
     * Associated emoji
     */
    var alt: kotlin.String?
) {
    /**
     * Empty companion object allows extension functions to be attached to the type itself.
     */
    companion object
}
