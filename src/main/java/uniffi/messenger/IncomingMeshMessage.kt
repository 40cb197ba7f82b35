/*
 * Received mesh message: plain text plus client UUID, local id, chat, sender and creation time.
 */
package uniffi.messenger

data class IncomingMeshMessage (
    var `clientUuid`: kotlin.String, 
    var `localId`: kotlin.Long, 
    var `chatId`: kotlin.Long, 
    var `senderUserId`: kotlin.Long, 
    var `plainText`: kotlin.String, 
    var `createdAt`: kotlin.Long
) {
    companion object
}
