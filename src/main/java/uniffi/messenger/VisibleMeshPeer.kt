/*
 * Data record for one visible mesh peer, with optional user details.
 */
package uniffi.messenger

data class VisibleMeshPeer (
    var `deviceIdHex`: kotlin.String, 
    var `userId`: kotlin.Long?, 
    var `displayName`: kotlin.String?, 
    var `hasInternet`: kotlin.Boolean
) {
    companion object
}
