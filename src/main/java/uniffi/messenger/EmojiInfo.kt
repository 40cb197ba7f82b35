/*
 * One emoji, given by its type string, with unicode, short name, collection and custom id each
 * optional.
 */
package uniffi.messenger

data class EmojiInfo (
    var `emojiType`: kotlin.String,
    var `unicode`: kotlin.String?,
    var `shortName`: kotlin.String?,
    var `collection`: kotlin.String?,
    var `customId`: kotlin.String?
) {
    companion object
}
