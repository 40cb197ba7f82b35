/*
 * Sends one ICE candidate for a call by packing its SDP line, media id and line index into an
 * encoded IceCandidate envelope.
 */
package com.selvevik.data.call

import org.webrtc.IceCandidate

internal class IceCandidateSignal(
    private val manager: CallManager,
    private val callId: Long,
    private val candidate: IceCandidate,
) {
    suspend operator fun invoke() {
        val envelope = SignalEnvelope.IceCandidate(
            this.candidate.sdp,
            this.candidate.sdpMid,
            this.candidate.sdpMLineIndex,
        ).encode().toUByteList()
        this.manager.api.callsSignal(this.callId, envelope)
    }
}
