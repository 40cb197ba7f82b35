/*
 * A mutable user record with a required id and first name, optional names, username, avatar and
 * phone, optional custom names, and three flags for contact, mutual contact and online.
 */
package uniffi.messenger

data class ContactInfo (
    var `userId`: kotlin.Long,
    var `firstName`: kotlin.String,
    var `lastName`: kotlin.String?,
    var `username`: kotlin.String?,
    var `avatarId`: kotlin.String?,
    var `phone`: kotlin.String?,
    var `customFirstName`: kotlin.String?,
    var `customLastName`: kotlin.String?,
    var `isContact`: kotlin.Boolean,
    var `isMutualContact`: kotlin.Boolean,
    var `isOnline`: kotlin.Boolean
) {
    companion object
}
