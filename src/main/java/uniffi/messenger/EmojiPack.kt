/*
 * A titled pack holding a list of EmojiCollection groups.
 */
package uniffi.messenger

data class EmojiPack (
    var `id`: kotlin.String,
    var `title`: kotlin.String,
    var `collections`: List<EmojiCollection>
) {
    companion object
}
