/*
 * Value record for one reaction and a sample of its users. It has no behavior of its own.
 */
package uniffi.messenger

data class ReactionInfo (
    var `emoji`: EmojiInfo,
    var `count`: kotlin.Long,
    var `isMine`: kotlin.Boolean,
    var `recentUsers`: List<UserBrief>,
    var `hasMoreUsers`: kotlin.Boolean
) {
    companion object
}
