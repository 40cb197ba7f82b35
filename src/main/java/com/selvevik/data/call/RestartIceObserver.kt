/*
 * Observes the offer created for an ICE restart: on success it becomes the local description and
 * is sent as an Offer envelope, and on failure the restart is logged and unmarked.
 */
package com.selvevik.data.call

import com.selvevik.util.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

class RestartIceObserver(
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

    override fun onCreateFailure(error: String?) {
        AppLogger.e("CallManager", "ICE restart createOffer failed: $error")
        // Removing the call id from restartInFlight lets a later restart for this call begin; on
        // success the entry is not cleared here.
        manager.restartInFlight.remove(callId)
    }
}
