/*
 * Mutable record of a blocked user: id, names, avatar and creation time.
 */
package uniffi.messenger

data class BlockedUser(
    var userId: Long,
    var firstName: String,
    var lastName: String?,
    var username: String?,
    var avatarId: String?,
    var createdAt: Long
) {

    companion object
}
