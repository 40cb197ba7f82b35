/*
 * Observes offer creation during renegotiation: a created description becomes the local one and is
 * sent to the call as an Offer envelope in the manager's scope on the IO dispatcher.
 */
package com.selvevik.data.call

import com.selvevik.util.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

class RenegotiateObserver(
    private val pc: PeerConnection,
    private val manager: CallManager,
    private val callId: Long,
) : SimpleSdpObserver() {
    override fun onCreateSuccess(desc: SessionDescription) {
        pc.setLocalDescription(SimpleSdpObserver(), desc)
        manager.scope.launch(Dispatchers.IO) {
            manager.api.callsSignal(callId, SignalEnvelope.Offer(desc.description).encode().toUByteList())
        }
    }

    /**
     * A failed offer is only logged, so no signal is sent and no call state changes.
     */
    override fun onCreateFailure(error: String?) {
        AppLogger.e("CallManager", "renegotiate createOffer failed: $error")
    }
}
