package uniffi.messenger

/**
 * Sticker pack information
 */
data class StickerPackInfo(
    /**
     * Pack ID
     */
    var id: kotlin.Long, 
    /**
     * Short name for sticker pack
     */
    var shortName: kotlin.String, 
    /**
     * Pack title
     */
    var title: kotlin.String, 
    /**
     * Owner user ID
     */
    var ownerUserId: kotlin.Long?, 
    /**
     * Pack type
     */
    var kind: kotlin.String, 
    /**
     * Thumbnail file ID
     */
    var thumbFileId: kotlin.String?, 
    /**
     * Pack items
     */
    var items: List<StickerPackItemInfo>, 
    /**
     * Item count in the pack
     */
    var itemCount: kotlin.Int, 
    /**
     * Whether the pack is installed for the current user
     */
    var installed: kotlin.Boolean, 
    /**
     * Created timestamp
     */
    var createdAt: kotlin.Long
) {
    /**
     * Empty companion object allows extension functions on the type; itemCount is stored
     * separately from items, so nothing here keeps them equal.
     */
    companion object
}
