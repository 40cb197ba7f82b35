/*
 * Resolves the peer user's avatar URI and stores it in the manager's _peerAvatarUri, replacing any
 * earlier value.
 */
package com.selvevik.data.call

internal class PeerAvatarLoader(
    private val manager: CallManager,
    private val peerUserId: Long,
) {
    suspend operator fun invoke() {
        this.manager._peerAvatarUri.value = this.manager.resolveAvatarUri(this.peerUserId)
    }
}
