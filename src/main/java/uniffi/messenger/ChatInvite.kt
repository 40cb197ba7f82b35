/*
 * Holds one invite token with its creator, creation time, use count and a nullable revoke time.
 */
package uniffi.messenger

data class ChatInvite (
    var `token`: kotlin.String, 
    var `createdBy`: kotlin.Long, 
    var `createdAt`: kotlin.Long, 
    var `useCount`: kotlin.Long, 
    var `revokedAt`: kotlin.Long?
) {
    
    companion object
}
