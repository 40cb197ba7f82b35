/*
 * Value record for a service message: only kind is required, and every other field may be null.
 */
package uniffi.messenger

data class ServiceMessageMetadata (
    var `kind`: kotlin.String,
    var `actorId`: kotlin.Long?,
    var `actorName`: kotlin.String?,
    var `targetUserId`: kotlin.Long?,
    var `targetUserName`: kotlin.String?,
    var `text`: kotlin.String?
) {
    companion object
}
