package com.selvevik.data.call

import com.selvevik.util.AppLogger
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** SdpObserver with no-op callbacks; failures are logged. Callers override what they need. */
open class SimpleSdpObserver : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) {}
    override fun onSetSuccess() {}
    override fun onCreateFailure(error: String?) { AppLogger.e("CallManager", "SDP create failed: $error") }
    override fun onSetFailure(error: String?) { AppLogger.e("CallManager", "SDP set failed: $error") }
}

/** PeerConnection.Observer with no-op callbacks. */
open class SimplePeerObserver : PeerConnection.Observer {
    override fun onIceCandidate(candidate: IceCandidate) {}
    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {}
    override fun onAddTrack(receiver: RtpReceiver?, mediaStreams: Array<out MediaStream>?) {}
    override fun onSignalingChange(newState: PeerConnection.SignalingState?) {}
    override fun onIceConnectionReceivingChange(receiving: Boolean) {}
    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {}
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}
    override fun onAddStream(stream: MediaStream?) {}
    override fun onRemoveStream(stream: MediaStream?) {}
    override fun onDataChannel(dataChannel: DataChannel?) {}
    override fun onRenegotiationNeeded() {}
}
