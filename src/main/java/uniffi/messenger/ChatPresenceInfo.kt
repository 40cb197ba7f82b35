package uniffi.messenger

/**
 * Chat presence stats (online/total members)
 */
data class ChatPresenceInfo (
    var `online`: Long, 
        var `members`: Long
) {
    /**
     * The empty companion object lets other code attach extension members to this type.
     */
    companion object
}
