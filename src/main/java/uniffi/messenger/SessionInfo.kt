/*
 * Value record for one login session. id, createdAt and isCurrent are always present, while the
 * device and activity fields may be null.
 */
package uniffi.messenger

data class SessionInfo (
    var `id`: kotlin.String,
    var `deviceName`: kotlin.String?,
    var `platform`: kotlin.String?,
    var `osVersion`: kotlin.String?,
    var `appVersion`: kotlin.String?,
    var `lastActive`: kotlin.Long?,
    var `createdAt`: kotlin.Long,
    var `isCurrent`: kotlin.Boolean
) {
    companion object
}
