/*
 * Group join result with call id, media token, URL and role; streamKey may be null.
 */
package uniffi.messenger

data class GroupJoinResult (
    var `callId`: kotlin.Long, 
    var `mediaToken`: kotlin.String, 
    var `mediaUrl`: kotlin.String, 
    var `role`: kotlin.String, 
    var `streamKey`: kotlin.String?
) {
    companion object
}
