package uniffi.messenger

/**
 * User info record
 *
 * Contains basic user information including privacy settings and status.
 *
 * # Fields
 * - `id`: User's unique ID
 * - `first_name`: User's first name (required)
 * - `last_name`: User's last name (optional)
 * - `username`: Username (optional)
 * - `phone`: Phone number (optional)
 * - `bio`: User's bio/about text (optional)
 * - `birthday`: Birthday (optional)
 * - `birthday_visibility`: Who can see the birthday
 * - `primary_avatar_id`: File ID of the avatar (optional)
 * - `primary_avatar_stripped`: Stripped avatar thumbnail bytes (optional)
 * - `status`: Online status (optional)
 * - `last_seen`: Last seen timestamp (optional)
 * - `last_seen_visibility`: Who can see last seen
 * - `is_admin`: Whether user is an admin
 * - `is_owner`: Whether user is the owner
 */
data class UserInfo (
    var `id`: kotlin.Long
    , var `firstName`: kotlin.String
    , var `lastName`: kotlin.String?
    , var `username`: kotlin.String?
    , var `phone`: kotlin.String?
    , var `bio`: kotlin.String?
    , var `birthday`: kotlin.String?
    , var `birthdayVisibility`: kotlin.String
    , var `primaryAvatarId`: kotlin.String?
    , var `primaryAvatarStripped`: kotlin.ByteArray?
    , var `status`: kotlin.String?
    , var `lastSeen`: kotlin.Long?
    , var `lastSeenVisibility`: kotlin.String
    , var `isAdmin`: kotlin.Boolean
    , var `isOwner`: kotlin.Boolean
) {
    /**
     * The empty companion object lets other files attach static-style extension members to this
     * type. Because primaryAvatarStripped is a ByteArray, the generated equals and hashCode
     * compare it by reference, not by content, so two records with identical thumbnail bytes in
     * separate arrays are unequal. Every field is a var, so a shared instance can be changed by
     * any holder.
     */
    companion object
}
