/*
 * Binds the peer user ID to the profile callback as a no-argument action.
 */
package com.selvevik.ui.screens.chat

internal class OpenPeerProfileAction(
    private val onPeerProfile: (Long) -> Unit,
    private val peerUserId: Long,
) : () -> Unit {
    override fun invoke() {
        onPeerProfile(peerUserId)
    }
}
