/*
 * One poll choice with its text, vote count and isSelected flag.
 */
package uniffi.messenger

data class PollOption (
    var `text`: kotlin.String, 
    var `voteCount`: kotlin.Long, 
    var `isSelected`: kotlin.Boolean
) {
    companion object
}
