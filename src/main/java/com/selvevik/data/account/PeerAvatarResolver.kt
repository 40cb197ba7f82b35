/*
 * Turns a peer's avatar into a file Uri, using the first chat in the session's current list with
 * that peer and the local path fetched with 320.
 */
package com.selvevik.data.account

import android.net.Uri

import java.io.File

internal class PeerAvatarResolver(
    private val session: AccountSession,
) {
    suspend fun resolve(peerUserId: Long): Uri? {
        val peerAvatarId =
            session.chats.value
                .firstOrNull { it.peerUserId == peerUserId }
                ?.peerAvatarId

        return peerAvatarId?.let {
            try {
                session.api
                    .avatarGetPath(
                        it,
                        320L,
                    )?.let { path ->
                        Uri.fromFile(File(path))
                    }
            } catch (_: Exception) {
                // A failed path lookup returns null, the same result as no matching chat, no
                // avatar id or no path.
                null
            }
        }
    }
}
