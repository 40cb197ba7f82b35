/*
 * Ties a voter's id, name and nullable username to an option index.
 */
package uniffi.messenger

data class PollVoter (
    var `optionIdx`: kotlin.Int, 
    var `userId`: kotlin.Long, 
    var `name`: kotlin.String, 
    var `username`: kotlin.String?
) {
    companion object
}
