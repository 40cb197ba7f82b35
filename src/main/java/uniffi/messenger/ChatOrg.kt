package uniffi.messenger

/**
 * User's personal organization of chats (pinned, archived, with mentions)
 */
data class ChatOrg (
    var `pinned`: List<Long>, 
        var `archived`: List<Long>, 
        var `mentions`: List<Long>
) {
    /**
     * Each list holds chat ids, and one id may appear in several lists.
     */
    companion object
}
