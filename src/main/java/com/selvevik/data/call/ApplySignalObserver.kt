/*
 * When the peer connection creates a session description, this observer makes it the local
 * description and sends it to the call as an encoded Answer envelope.
 */
package com.selvevik.data.call

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

class ApplySignalObserver(
    private val pc: PeerConnection,
    private val manager: CallManager,
    private val callId: Long,
) : SimpleSdpObserver() {
    override fun onCreateSuccess(desc: SessionDescription) {
        pc.setLocalDescription(SimpleSdpObserver(), desc)
        // The send is launched in the manager's scope on the IO dispatcher, so this callback
        // returns without waiting for the network call.
        manager.scope.launch(Dispatchers.IO) {
            manager.api.callsSignal(callId, SignalEnvelope.Answer(desc.description).encode().toUByteList())
        }
    }
}
