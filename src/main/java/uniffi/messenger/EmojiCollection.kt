/*
 * A named group of EmojiInfo items with two flags, isAnimated and isPremium.
 */
package uniffi.messenger

data class EmojiCollection (
    var `id`: kotlin.String,
    var `name`: kotlin.String,
    var `emojis`: List<EmojiInfo>,
    var `isAnimated`: kotlin.Boolean,
    var `isPremium`: kotlin.Boolean
) {
    companion object
}
