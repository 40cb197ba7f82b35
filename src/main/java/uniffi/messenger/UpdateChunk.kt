package uniffi.messenger

/**
 * A chunk of update data, with the total size and an end-of-data flag.
 */
data class UpdateChunk (
    var `data`: List<UByte>, 
    var `totalSize`: Long, 
    var `eof`: kotlin.Boolean
) {
    /**
     * Empty companion, present so extensions can be attached to it.
     */
    companion object
}
