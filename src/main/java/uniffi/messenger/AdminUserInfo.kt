/*
 * A mutable user record in which phone, first name and createdAt are always present, while a null
 * lastSeen or bannedAt means that value is absent.
 */
package uniffi.messenger

data class AdminUserInfo (
    var `id`: kotlin.Long,
    var `phone`: kotlin.String,
    var `username`: kotlin.String?,
    var `firstName`: kotlin.String,
    var `lastName`: kotlin.String?,
    var `lastSeen`: kotlin.Long?,
    var `bannedAt`: kotlin.Long?,
    var `isOnline`: kotlin.Boolean,
    var `isOwner`: kotlin.Boolean,
    var `createdAt`: kotlin.Long
) {
    companion object
}
