/*
 * Describes one chat, the current user's role and mute time in it, and its members as ChatMember
 * entries; the nullable fields may be absent.
 */
package uniffi.messenger

/**
 * Chat members info with my role
 */
data class ChatMembersInfo (
    var `chatId`: Long, 
        var `chatType`: String, 
        var `title`: String?, 
        var `description`: String?, 
        var `avatarId`: String?, 
        var `creatorId`: Long?, 
        var `myRole`: String, 
        var `mutedUntil`: Long, 
        var `members`: List<ChatMember>, 
        var `isForum`: Boolean
) {
    companion object
}
