// Stand-in for org.webrtc (io.getstream:stream-webrtc-android), whose native library cannot load on the JVM:
// only the members that com.selvevik.data.call uses. No media flows. A PeerConnection writes SDP-like text for
// its offers and answers, gathers one mDNS-style host candidate per ICE generation shortly after
// setLocalDescription (gathering is never instant: a candidate sent at once could overtake the SDP), and reports ICE CHECKING then CONNECTED once it holds both descriptions and a remote candidate. The app hands
// all of it to the peer through the messenger core (callsSignal). Callbacks run on one thread per connection.
package org.webrtc

import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class SessionDescription(@JvmField val type: Type, @JvmField val description: String) {
    enum class Type { OFFER, PRANSWER, ANSWER, ROLLBACK }
}

class IceCandidate(@JvmField val sdpMid: String, @JvmField val sdpMLineIndex: Int, @JvmField val sdp: String) {
    override fun toString() = "$sdpMid:$sdpMLineIndex:$sdp"
}

interface SdpObserver {
    fun onCreateSuccess(sdp: SessionDescription)
    fun onSetSuccess()
    fun onCreateFailure(error: String?)
    fun onSetFailure(error: String?)
}

class MediaConstraints

class MediaStream(@JvmField val id: String)

class DataChannel internal constructor()

class RtpSender internal constructor(private var track: MediaStreamTrack?, internal val kind: String, internal val streamId: String) {
    internal val trackId: String = track?.id() ?: ""
    fun track(): MediaStreamTrack? = track
    /**
     * takeOwnership is ignored, and the swap always reports success.
     */
    fun setTrack(track: MediaStreamTrack?, takeOwnership: Boolean): Boolean {
        this.track = track
        return true
    }
}

class RtpReceiver internal constructor(private val track: MediaStreamTrack) {
    fun track(): MediaStreamTrack = track
}

class PeerConnection internal constructor(
    @Suppress("unused") private val configuration: RTCConfiguration,
    private val observer: Observer,
) {
    enum class IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    enum class SdpSemantics { PLAN_B, UNIFIED_PLAN }
    enum class BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }
    enum class RtcpMuxPolicy { NEGOTIATE, REQUIRE }
    enum class SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }
    enum class IceGatheringState { NEW, GATHERING, COMPLETE }

    interface Observer {
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceConnectionChange(newState: IceConnectionState)
        fun onAddTrack(receiver: RtpReceiver?, mediaStreams: Array<out MediaStream>?)
        fun onSignalingChange(newState: SignalingState?)
        fun onIceConnectionReceivingChange(receiving: Boolean)
        fun onIceGatheringChange(newState: IceGatheringState?)
        fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?)
        fun onAddStream(stream: MediaStream?)
        fun onRemoveStream(stream: MediaStream?)
        fun onDataChannel(dataChannel: DataChannel?)
        fun onRenegotiationNeeded()
    }

    class IceServer private constructor(@JvmField val urls: List<String>, @JvmField val username: String, @JvmField val password: String) {
        class Builder internal constructor(private val urls: List<String>) {
            private var username = ""
            private var password = ""
            fun setUsername(username: String) = apply { this.username = username }
            fun setPassword(password: String) = apply { this.password = password }
            fun createIceServer() = IceServer(urls, username, password)
        }

        companion object {
            @JvmStatic fun builder(urls: List<String>) = Builder(urls)
        }
    }

    /**
     * The connection stores this but never reads it, so semantics, bundle and mux settings change
     * nothing here, unlike in the real library.
     */
    class RTCConfiguration(@JvmField var iceServers: List<IceServer>) {
        @JvmField var sdpSemantics = SdpSemantics.PLAN_B
        @JvmField var bundlePolicy = BundlePolicy.BALANCED
        @JvmField var rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE
    }

    /** One m-line: its mid, media kind and the sender on it (null while only receiving). */
    private class Transceiver(val mid: String, val kind: String, var sender: RtpSender?)

    private val signaling = Executors.newSingleThreadScheduledExecutor { Thread(it, "webrtc-stand-in-signaling").apply { isDaemon = true } }
    private val transceivers = mutableListOf<Transceiver>()
    private val remoteTrackIds = mutableSetOf<String>()
    private val sessionId = Random.nextLong(1, Long.MAX_VALUE)
    private var version = 0
    private var ufrag = token(4)
    private var pwd = token(22)
    private var gatheredUfrag: String? = null
    private var local: SessionDescription? = null
    private var remote: SessionDescription? = null
    private var remoteCandidates = 0
    @Volatile private var iceState = IceConnectionState.NEW
    @Volatile private var disposed = false

    private fun post(delayMs: Long = 0, task: () -> Unit) {
        if (!disposed) signaling.schedule({ if (!disposed) task() }, delayMs, TimeUnit.MILLISECONDS)
    }

    val senders: List<RtpSender>
        get() = synchronized(transceivers) { transceivers.mapNotNull { it.sender } }

    fun addTrack(track: MediaStreamTrack, streamIds: List<String>): RtpSender = synchronized(transceivers) {
        val sender = RtpSender(track, track.kind(), streamIds.firstOrNull() ?: "-")
        // Like unified plan: a receive-only m-line of the same kind takes the new sender.
        val free = transceivers.firstOrNull { it.kind == track.kind() && it.sender == null }
        if (free != null) free.sender = sender else transceivers += Transceiver(transceivers.size.toString(), track.kind(), sender)
        sender
    }

    fun removeTrack(sender: RtpSender): Boolean = synchronized(transceivers) {
        sender.setTrack(null, false)
        transceivers.any { it.sender === sender }
    }

    /**
     * Constraints are ignored. The offer is built only from the transceivers by sdp, not by the
     * real library's media negotiation.
     */
    fun createOffer(observer: SdpObserver, constraints: MediaConstraints) = post {
        observer.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, sdp("actpass")))
    }

    fun createAnswer(observer: SdpObserver, constraints: MediaConstraints) = post {
        if (remote?.type != SessionDescription.Type.OFFER) observer.onCreateFailure("createAnswer needs a remote offer")
        else observer.onCreateSuccess(SessionDescription(SessionDescription.Type.ANSWER, sdp("active")))
    }

    fun setLocalDescription(observer: SdpObserver, sdp: SessionDescription) = post {
        if (sdp.type == SessionDescription.Type.ANSWER && remote?.type != SessionDescription.Type.OFFER) {
            observer.onSetFailure("Called in wrong state: no remote offer to answer")
            return@post
        }
        local = sdp
        observer.onSetSuccess()
        // Only new credentials trigger gathering. A repeated setLocalDescription with the same
        // ufrag yields no candidate, and restartIce is what arms the next one. There is one host
        // candidate per ufrag, and neither onIceGatheringChange nor onSignalingChange is ever
        // called, whereas the real library reports both.
        if (gatheredUfrag != ufrag) {
            gatheredUfrag = ufrag
            val port = Random.nextInt(49152, 65535)
            val line = "candidate:${Random.nextInt(1, Int.MAX_VALUE)} 1 udp 2122260223 ${UUID.randomUUID()}.local $port typ host generation 0 ufrag $ufrag"
            post(GATHER_MS) { this.observer.onIceCandidate(IceCandidate("0", 0, line)) }
        }
        maybeConnect()
    }

    fun setRemoteDescription(observer: SdpObserver, sdp: SessionDescription) = post {
        if (sdp.type == SessionDescription.Type.ANSWER && local?.type != SessionDescription.Type.OFFER) {
            observer.onSetFailure("Called in wrong state: no local offer for this answer")
            return@post
        }
        val lines = sdp.description.lines()
        // Only the first line is checked for exactly v=0, whereas the real parser rejects
        // malformed text anywhere.
        if (lines.firstOrNull() != "v=0") {
            observer.onSetFailure("Failed to parse SessionDescription")
            return@post
        }
        // A new remote ice-ufrag, as after an ICE restart, resets the candidate count to 0.
        // maybeConnect then waits for a candidate of the new generation.
        if (remote == null || attr(remote!!.description, "ice-ufrag") != attr(sdp.description, "ice-ufrag")) remoteCandidates = 0
        remote = sdp
        val added = mutableListOf<Pair<MediaStreamTrack, String>>()
        synchronized(transceivers) {
            var kind = ""
            var sending = false
            for (line in lines) when {
                line.startsWith("m=") -> {
                    kind = line.substring(2).substringBefore(' ')
                    sending = false
                }
                line.startsWith("a=mid:") -> {
                    val mid = line.removePrefix("a=mid:")
                    if (transceivers.none { it.mid == mid }) transceivers += Transceiver(mid, kind, null)
                }
                line == "a=sendrecv" || line == "a=sendonly" -> sending = true
                line == "a=recvonly" || line == "a=inactive" -> sending = false
                line.startsWith("a=msid:") && sending -> {
                    val (stream, trackId) = line.removePrefix("a=msid:").split(' ', limit = 2)
                    if (remoteTrackIds.add(trackId)) {
                        val track = if (kind == MediaStreamTrack.VIDEO_TRACK_KIND) VideoTrack(trackId) else AudioTrack(trackId)
                        added += track to stream
                    }
                }
            }
        }
        observer.onSetSuccess()
        for ((track, stream) in added) this.observer.onAddTrack(RtpReceiver(track), arrayOf(MediaStream(stream)))
        maybeConnect()
    }

    /**
     * The candidate's text is never parsed. While no remote description is set, the candidate is
     * silently dropped and the call still returns true, whereas the real library returns false.
     */
    fun addIceCandidate(candidate: IceCandidate): Boolean {
        post {
            if (remote != null) {
                remoteCandidates++
                maybeConnect()
            }
        }
        return !disposed
    }

    /** The next offer carries new ICE credentials, as after an ICE restart. */
    fun restartIce() = post {
        ufrag = token(4)
        pwd = token(22)
    }

    fun iceConnectionState(): IceConnectionState = iceState

    fun dispose() {
        disposed = true
        iceState = IceConnectionState.CLOSED
        signaling.shutdown()
    }

    /**
     * As soon as both descriptions and one remote candidate exist, CHECKING and CONNECTED are
     * reported back to back. FAILED and DISCONNECTED never occur, and no real connectivity check
     * runs. Once CONNECTED, later candidates or renegotiations change nothing.
     */
    private fun maybeConnect() {
        if (local == null || remote == null || remoteCandidates == 0) return
        if (iceState == IceConnectionState.CONNECTED || iceState == IceConnectionState.COMPLETED) return
        setIce(IceConnectionState.CHECKING)
        setIce(IceConnectionState.CONNECTED)
    }

    private fun setIce(state: IceConnectionState) {
        iceState = state
        observer.onIceConnectionChange(state)
    }

    /**
     * Each call bumps the o= version, so the first offer has version 1 and the next has version 2.
     * Every m-line carries the same ufrag, pwd and setup role and one fixed codec per kind. An
     * m-line whose sender has no track is written as recvonly, with no msid.
     */
    private fun sdp(setup: String): String = synchronized(transceivers) {
        version++
        buildString {
            append("v=0\r\no=- $sessionId $version IN IP4 stand-in.invalid\r\ns=-\r\nt=0 0\r\n")
            append("a=group:BUNDLE ${transceivers.joinToString(" ") { it.mid }}\r\n")
            for (t in transceivers) {
                val codec = if (t.kind == MediaStreamTrack.VIDEO_TRACK_KIND) "96\r\na=rtpmap:96 VP8/90000" else "111\r\na=rtpmap:111 opus/48000/2"
                append("m=${t.kind} 9 UDP/TLS/RTP/SAVPF $codec\r\n")
                append("a=mid:${t.mid}\r\na=ice-ufrag:$ufrag\r\na=ice-pwd:$pwd\r\na=setup:$setup\r\n")
                val s = t.sender
                if (s?.track() != null) append("a=sendrecv\r\na=msid:${s.streamId} ${s.trackId}\r\n") else append("a=recvonly\r\n")
            }
        }
    }

    private companion object {
        const val GATHER_MS = 100L
        fun token(n: Int) = (1..n).map { "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/"[Random.nextInt(64)] }.joinToString("")
        fun attr(sdp: String, name: String) = sdp.lines().firstOrNull { it.startsWith("a=$name:") }
    }
}
