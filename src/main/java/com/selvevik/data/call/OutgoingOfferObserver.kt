/*
 * Completes an outgoing offer: on success it stores the offer as the local description, then sends
 * its SDP text to the server for the invite's call on the IO dispatcher of the manager's scope; a
 * failed offer is only logged.
 */
package com.selvevik.data.call

import com.selvevik.util.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import uniffi.messenger.CallInviteResult

internal class OutgoingOfferObserver(
    private val pc: PeerConnection,
    private val manager: CallManager,
    private val invite: CallInviteResult,
) : SimpleSdpObserver() {
    override fun onCreateSuccess(desc: SessionDescription) {
        pc.setLocalDescription(SimpleSdpObserver(), desc)
        manager.scope.launch(Dispatchers.IO) {
            // The SDP text goes out as raw UTF-8 bytes, not wrapped in a SignalEnvelope.
            manager.api.callsSetOffer(invite.callId, desc.description.toByteArray().toUByteList())
        }
    }
    override fun onCreateFailure(error: String?) {
        AppLogger.e("CallManager", "createOffer failed: $error")
    }
}
