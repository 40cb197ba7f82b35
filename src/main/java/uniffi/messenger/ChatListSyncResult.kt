package uniffi.messenger

/**
 * Sync result for chat list.
 */
data class ChatListSyncResult (
    var `chats`: List<ChatListItem>, 
        var `totalCount`: Long, 
        var `currentSeq`: Long
) {
    /**
     * The empty companion object gives other code a place to attach extension members to this
     * type.
     */
    companion object
}
