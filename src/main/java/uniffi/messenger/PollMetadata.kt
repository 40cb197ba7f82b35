/*
 * Mutable poll state: the question, a PollOption list, answer rules, a nullable correctOption
 * index and explanation, closed and public flags, and totalVotes.
 */
package uniffi.messenger

data class PollMetadata (
    var `question`: kotlin.String, 
    var `options`: List<PollOption>, 
    var `pollType`: kotlin.String, 
    var `allowsMultipleAnswers`: kotlin.Boolean, 
    var `correctOption`: kotlin.Int?, 
    var `explanation`: kotlin.String?, 
    var `isClosed`: kotlin.Boolean, 
    var `totalVotes`: kotlin.Long, 
    var `isPublic`: kotlin.Boolean
) {
    companion object
}
