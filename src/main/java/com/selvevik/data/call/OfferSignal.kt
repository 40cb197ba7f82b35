/*
 * Sends a session description for a call started by an invite, wrapping its SDP text in an encoded
 * Offer envelope under the invite's call id.
 */
package com.selvevik.data.call

import org.webrtc.SessionDescription
import uniffi.messenger.CallInviteResult

internal class OfferSignal(
    private val manager: CallManager,
    private val invite: CallInviteResult,
    private val desc: SessionDescription,
) {
    suspend operator fun invoke() {
        val envelope = SignalEnvelope.Offer(this.desc.description).encode().toUByteList()
        this.manager.api.callsSignal(this.invite.callId, envelope)
    }
}
