/*
 * Links a clientUuid to a serverMsgId, with createdAt and an isNew flag.
 */
package uniffi.messenger

data class EnvelopeSendInfo (
    var `clientUuid`: kotlin.String,
    var `serverMsgId`: kotlin.Long,
    var `createdAt`: kotlin.Long,
    var `isNew`: kotlin.Boolean
) {
    companion object
}
