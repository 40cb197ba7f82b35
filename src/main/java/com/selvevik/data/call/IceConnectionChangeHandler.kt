/*
 * Hands a new ICE connection state for one call to the manager's maybeRestartIce, which acts on
 * it.
 */
package com.selvevik.data.call

import org.webrtc.PeerConnection

internal class IceConnectionChangeHandler(
    private val manager: CallManager,
    private val callId: Long,
    private val newState: PeerConnection.IceConnectionState,
) {
    suspend operator fun invoke() {
        this.manager.maybeRestartIce(this.callId, this.newState)
    }
}
