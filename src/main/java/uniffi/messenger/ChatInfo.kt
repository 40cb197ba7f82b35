/*
 * Carries one chat's state as a mutable value with no behaviour beyond the generated data-class
 * members.
 */
package uniffi.messenger

/**
 * Generated equals and hashCode treat peerAvatarStripped by array identity, not content, and copy
 * shares that array.
 */
data class ChatInfo (
    var `id`: kotlin.Long, 
    var `chatType`: kotlin.String, 
    var `title`: kotlin.String, 
    var `unreadCount`: kotlin.Long, 
    var `lastMessage`: kotlin.String?, 
    var `lastMessageTs`: kotlin.Long?, 
    var `peerUserId`: kotlin.Long?, 
    var `peerAvatarId`: kotlin.String?, 
    var `peerAvatarStripped`: kotlin.ByteArray?, 
    var `pinnedMessageId`: kotlin.Long?, 
    var `isForum`: kotlin.Boolean, 
    var `commentsCount`: kotlin.Long?
) {
    
    companion object
}
