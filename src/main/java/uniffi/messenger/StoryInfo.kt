/*
 * Holds one story as a mutable record: owner, media file and type, pixel size, optional caption,
 * creation and expiry times, view state and counts, and the viewer's optional reaction.
 */
package uniffi.messenger

/**
 * Information about a story
 */
data class StoryInfo (
    var `id`: kotlin.Long, 
    var `userId`: kotlin.Long, 
    var `fileId`: kotlin.String, 
    var `mimeType`: kotlin.String, 
    var `width`: kotlin.Int, 
    var `height`: kotlin.Int, 
    var `caption`: kotlin.String?, 
    var `createdAt`: kotlin.Long, 
    var `expiresAt`: kotlin.Long, 
    var `viewed`: kotlin.Boolean, 
    var `viewCount`: kotlin.Long, 
    var `viewerReactionId`: kotlin.String?, 
    var `viewerReactionType`: kotlin.String?, 
    var `reactionCount`: kotlin.Long
) {
    /**
     * Empty, so it serves only as a receiver for extension functions declared on
     * StoryInfo.Companion.
     */
    companion object
}
