/*
 * Models one update as a flat record: only eventType is required and every other field is
 * nullable, so differing updates share this single type.
 */
package uniffi.messenger

data class UpdateEvent(
    var eventType: String,
    var chatId: Long?,
    var msgId: Long?,
    var content: String?,
    var senderName: String?,
    var senderId: Long?,
    var createdAt: Long?,
    var title: String?,
    var chatType: String?,
    var connected: Boolean?,
    var userId: Long?,
    var avatarId: String?,
    var status: String?,
    var lastSeen: Long?,
    var reactions: List<ReactionInfo>?,
    var replyTo: Long?,
    var forwardedFromUserId: Long?,
    var forwardedFromUserName: String?,
    var callEvent: CallEventInfo?,
    var linkPreview: LinkPreviewInfo?,
    var action: String?,
    var expiresAt: Long?,
    var userName: String?,
    var fileId: String?,
    var size: Long?,
    var mimeType: String?,
    var fileName: String?,
    var isForum: Boolean?,
) {
    /**
     * The empty companion object gives callers a place to attach companion extension functions on
     * UpdateEvent.
     */
    companion object
}
