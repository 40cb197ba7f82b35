/*
 * Pairs an avatar id with its stripped bytes.
 */
package uniffi.messenger

/**
 * The generated equals and hashCode compare the ByteArray by reference, not content.
 */
data class AvatarStripped(
    var `avatarId`: String, 
    var `stripped`: ByteArray
) {
    companion object
}
