/*
 * A contact carried in a message, where id, first name and phone are required and the last name
 * and username are optional.
 */
package uniffi.messenger

data class ContactMessageMetadata (
    var `userId`: kotlin.Long,
    var `firstName`: kotlin.String,
    var `lastName`: kotlin.String?,
    var `phone`: kotlin.String,
    var `username`: kotlin.String?
) {
    companion object
}
