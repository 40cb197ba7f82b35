/*
 * Holds a short user record where only id and firstName are required.
 */
package uniffi.messenger

data class UserBrief(
    var id: Long,
    var firstName: String,
    var lastName: String?,
    var username: String?,
    var avatarUrl: String?,
) {
    companion object
}
