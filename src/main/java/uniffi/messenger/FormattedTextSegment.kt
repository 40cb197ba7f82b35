/*
 * A segment is either a Text run carrying format-name strings or an Emoji identified by collection
 * and id.
 */
package uniffi.messenger

sealed class FormattedTextSegment {
    
    data class Text(
        val `text`: kotlin.String, 
        val `formats`: kotlin.collections.List<kotlin.String>
        ) : FormattedTextSegment() {
        companion object
    }
    
    data class Emoji(
        val `collection`: kotlin.String, 
        val `id`: kotlin.String
        ) : FormattedTextSegment() {
        companion object
    }

    companion object
}
