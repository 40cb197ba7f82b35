/*
 * A mutable record of one user, where the first name, username and phone may be null, with an
 * install count and latestLogAt.
 */
package uniffi.messenger

data class AdminLogOwnerInfo (
    var `userId`: kotlin.Long,
    var `firstName`: kotlin.String?,
    var `username`: kotlin.String?,
    var `phone`: kotlin.String?,
    var `installCount`: kotlin.Long,
    var `latestLogAt`: kotlin.Long
) {
    companion object
}
