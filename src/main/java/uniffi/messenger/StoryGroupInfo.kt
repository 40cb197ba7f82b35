/*
 * Groups one user's stories with their name, avatar and an all-viewed flag.
 */
package uniffi.messenger

data class StoryGroupInfo(
    var userId: kotlin.Long, 
    var userName: kotlin.String, 
    var avatarId: kotlin.String?, 
    var stories: List<StoryInfo>, 
    var allViewed: kotlin.Boolean
) {
    companion object
}
