/*
 * Carries one chat member's role, join time, profile and presence fields; the nullable fields may
 * be absent.
 */
package uniffi.messenger

data class ChatMember (
    var `userId`: Long, 
        var `role`: String, 
        var `joinedAt`: Long, 
        var `firstName`: String, 
        var `lastName`: String?, 
        var `username`: String?, 
        var `avatarId`: String?, 
        var `lastSeen`: Long?, 
        var `status`: String, 
        var `isOnline`: Boolean
) {
    companion object
}
