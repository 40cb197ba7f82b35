/*
 * Calls the session API's avatar path lookup with 128 and discards the returned path.
 */
package com.selvevik.data.account

internal class AvatarPrefetchTask(
    private val session: AccountSession,
    private val avatarId: String,
) {
    suspend fun run() {
        session.api.avatarGetPath(
            avatarId,
            128L,
        )
    }
}
