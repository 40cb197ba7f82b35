/*
 * Holds raw text alongside a list of FormattedTextSegment values; both fields are mutable.
 */
package uniffi.messenger

data class FormattedText (
    var `segments`: kotlin.collections.List<FormattedTextSegment>, 
    var `rawText`: kotlin.String
) {
    companion object
}
