/*
 * Pairs a chat id with its draft text; both values are non-null.
 */
package uniffi.messenger

data class DraftEntry (
    var `chatId`: kotlin.Long,
    var `text`: kotlin.String
) {
    companion object
}
