/*
 * Pairs a required instance string with a required channel type string.
 */
package uniffi.messenger

data class AlternativeChannel(
    var `instance`: String, 
    var `channelType`: String
) {
    companion object
}
