/*
 * Presence status text with a lastSeen value that may be null.
 */
package uniffi.messenger

data class PresenceInfo (
    var `status`: kotlin.String, 
    var `lastSeen`: kotlin.Long?
) {
    companion object
}
