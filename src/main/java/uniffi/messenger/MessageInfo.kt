/*
 * Holds one chat message as a plain data record: ids for the message, chat and sender, a content
 * type string, optional text, one nullable field per kind of media or metadata, timestamps,
 * delivery status, reply target, reactions, forwarding details and a link preview; every field is
 * a mutable var, and equality, hashing and copy compare all of them.
 */
package uniffi.messenger

/**
 * A message in a chat
 */
data class MessageInfo (
    var `id`: kotlin.Long, 
    var `chatId`: kotlin.Long, 
    var `senderId`: kotlin.Long, 
    var `senderName`: kotlin.String, 
    var `contentType`: kotlin.String, 
    var `textContent`: kotlin.String?, 
    var `formattedText`: FormattedText?, 
    var `fileMetadata`: FileMetadata?, 
    var `imageMetadata`: ImageMetadata?, 
    var `albumMetadata`: AlbumMetadata?, 
    var `videoMetadata`: VideoMetadata?, 
    var `videoNoteMetadata`: VideoNoteMetadata?, 
    var `audioMetadata`: AudioMetadata?, 
    var `voiceMetadata`: VoiceMetadata?, 
    var `pollMetadata`: PollMetadata?, 
    var `taskListMetadata`: TaskListMetadata?, 
    var `stickerMetadata`: StickerMetadata?, 
    var `gifMetadata`: GifMetadata?, 
    var `contactMetadata`: ContactMessageMetadata?, 
    var `serviceMetadata`: ServiceMessageMetadata?, 
    var `locationMetadata`: LocationMetadata?, 
    var `createdAt`: kotlin.Long, 
    var `editedAt`: kotlin.Long?, 
    var `isOutgoing`: kotlin.Boolean, 
    var `status`: kotlin.String, 
    var `replyTo`: kotlin.Long?, 
    var `reactions`: List<ReactionInfo>, 
    var `forwardedFromUserId`: kotlin.Long?, 
    var `forwardedFromUserName`: kotlin.String?, 
    var `linkPreview`: LinkPreviewInfo?
) {
    /**
     * The empty companion object gives a receiver for extension functions written as
     * MessageInfo.Companion members, callable on the class name without an instance.
     */
    companion object
}
