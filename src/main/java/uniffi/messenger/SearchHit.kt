/*
 * Value record for one message found by search, naming its chat and sender. It has no behavior of
 * its own.
 */
package uniffi.messenger

data class SearchHit (
    var `msgId`: kotlin.Long,
    var `chatId`: kotlin.Long,
    var `chatTitle`: kotlin.String,
    var `senderId`: kotlin.Long,
    var `senderName`: kotlin.String,
    var `plainText`: kotlin.String,
    var `createdAt`: kotlin.Long
) {
    companion object
}
