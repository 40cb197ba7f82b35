package uniffi.messenger

/**
 * Link preview information for URL embedding
 */
data class LinkPreviewInfo (
    var `url`: kotlin.String, 
    var `title`: kotlin.String?, 
    var `description`: kotlin.String?, 
    var `imageUrl`: kotlin.String?, 
    var `siteName`: kotlin.String?
) {
    /**
     * The empty companion object lets callers attach extension functions to the type.
     */
    companion object
}
