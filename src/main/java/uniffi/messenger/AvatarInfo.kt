/*
 * Avatar id, primary flag and a Long createdAt value.
 */
package uniffi.messenger

data class AvatarInfo(
    var `id`: String, 
    var `isPrimary`: Boolean, 
    var `createdAt`: kotlin.Long
) {
    companion object
}
