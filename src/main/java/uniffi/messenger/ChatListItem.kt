/*
 * Carries one chat-list row as a mutable value, adding two sequence counters that ChatInfo lacks
 * and dropping its pinned-message and comment-count fields.
 */
package uniffi.messenger

data class ChatListItem (
    var `id`: kotlin.Long, 
    var `chatType`: kotlin.String, 
    var `title`: kotlin.String, 
    var `unreadCount`: kotlin.Long, 
    var `lastMessagePreview`: kotlin.String?, 
    var `lastMessageTs`: kotlin.Long?, 
    var `peerUserId`: kotlin.Long?, 
    var `peerAvatarId`: kotlin.String?, 
    var `peerAvatarStripped`: kotlin.ByteArray?, 
    var `lastMessageSeq`: kotlin.Long, 
    var `lastChangeSeq`: kotlin.Long, 
    var `isForum`: kotlin.Boolean
) {
    
    /**
     * Empty, so extension members can be declared on ChatListItem.Companion.
     */
    companion object
}
