package uniffi.messenger

/**
 * Username availability check result
 */
data class UsernameCheckResult (
    var `available`: kotlin.Boolean
    , var `reason`: kotlin.String?
) {
    /**
     * The empty companion object allows extension members to be attached to this type.
     */
    companion object
}
