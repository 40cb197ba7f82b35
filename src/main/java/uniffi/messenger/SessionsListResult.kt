/*
 * Holds a list of sessions together with an inactivity timeout value.
 */
package uniffi.messenger

data class SessionsListResult(
    var sessions: List<SessionInfo>,
    var inactiveTimeout: kotlin.Long,
) {
    companion object
}
