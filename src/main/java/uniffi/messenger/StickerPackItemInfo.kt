package uniffi.messenger

/**
 * Sticker pack item
 */
data class StickerPackItemInfo(
    /**
     * Item ID
     */
    var id: kotlin.Long, 
    /**
     * Parent pack ID
     */
    var packId: kotlin.Long, 
    /**
     * File ID
     */
    var fileId: kotlin.String, 
    /**
     * Associated emoji
     */
    var altEmoji: kotlin.String?, 
    /**
     * Position in pack
     */
    var position: kotlin.Int
) {
    /**
     * Empty companion object allows extension functions on the type; packId and position are plain
     * values with no checks.
     */
    companion object
}
