/*
 * Mutable value record for one admin account; only username and addedBy may be null, and the other
 * five fields are required.
 */
package uniffi.messenger

public data class AdminAdminInfo (
    var `userId`: kotlin.Long, 
    var `username`: kotlin.String?, 
    var `phone`: kotlin.String, 
    var `firstName`: kotlin.String, 
    var `addedBy`: kotlin.Long?, 
    var `addedAt`: kotlin.Long, 
    var `isOwner`: kotlin.Boolean
) {
    companion object
}
