/*
 * Gives the first matching chat's title for the peer, else "user-" plus the id, as in user-42.
 */
package com.selvevik.data.account

internal class PeerTitleResolver(
    private val session: AccountSession,
) {
    suspend fun resolve(peerUserId: Long): String =
        session.chats.value
            .firstOrNull { it.peerUserId == peerUserId }
            ?.title
            ?: "user-$peerUserId"
}
