package com.selvevik.data.call

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.net.Uri
import com.selvevik.service.CallForegroundService
import com.selvevik.service.ScreenShareService
import com.selvevik.service.ScreenShareStopReceiver
import com.selvevik.util.AppLogger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule
import uniffi.messenger.CallEventInfo
import uniffi.messenger.MessengerApi

class CallManager(
    private val context: Context,
    internal val scope: CoroutineScope,
    internal val api: MessengerApi,
    private val selfUserId: Long,
    private val resolveUserName: suspend (Long) -> String,
    internal val resolveAvatarUri: suspend (Long) -> Uri?,
) {
    private val _state = MutableStateFlow<CallState>(CallState.Idle)
    val state: StateFlow<CallState> = _state.asStateFlow()

    private val _toggles = MutableStateFlow(CallToggles())
    val toggles: StateFlow<CallToggles> = _toggles.asStateFlow()

    /**
     * One EGL context is shared by the encoder and decoder factories and by every
     * SurfaceTextureHelper, so capture, encode and render stay on one GL share group. release()
     * frees it only after the factory.
     */
    val eglBase: EglBase = EglBase.create()

    private val factory: PeerConnectionFactory

    private val pcs = ConcurrentHashMap<Long, PeerConnection>()

    private val audio = CallAudio(context)
    private val ringer = CallRinger(context)
    private val haptics = CallHaptics(context)
    private val proximity = CallProximity(context)

    private var currentVideoCapturer: VideoCapturer? = null
    private var currentSurfaceHelper: SurfaceTextureHelper? = null
    private var currentVideoSource: VideoSource? = null
    private var localAudioTrack: AudioTrack? = null
    private var localVideoTrackRef: VideoTrack? = null

    private val _localVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val localVideoTrack: StateFlow<VideoTrack?> = _localVideoTrack.asStateFlow()

    private val _remoteVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val remoteVideoTrack: StateFlow<VideoTrack?> = _remoteVideoTrack.asStateFlow()

    internal val _peerAvatarUri = MutableStateFlow<Uri?>(null)
    val peerAvatarUri: StateFlow<Uri?> = _peerAvatarUri.asStateFlow()

    private val _iceState = MutableStateFlow(PeerConnection.IceConnectionState.NEW)
    val iceState: StateFlow<PeerConnection.IceConnectionState> = _iceState.asStateFlow()

    private val _peerMediaState = MutableStateFlow<SignalEnvelope.MediaState?>(null)
    val peerMediaState: StateFlow<SignalEnvelope.MediaState?> = _peerMediaState.asStateFlow()

    // Screen sharing. While active, the screen video track replaces the camera
    // track in the RTP sender and the camera capturer is stopped (so we only
    // encode one video stream at a time). On stop, we reattach the camera track
    // if cameraOn was true before the share.
    private var screenCapturer: VideoCapturer? = null
    private var screenSurfaceHelper: SurfaceTextureHelper? = null
    private var screenVideoSource: VideoSource? = null
    private var screenVideoTrack: VideoTrack? = null
    private var screenSender: RtpSender? = null
    private var screenStopReceiver: ScreenShareStopReceiver? = null
    private var cameraOnBeforeShare: Boolean = false

    private val _isScreenSharing = MutableStateFlow(false)
    val isScreenSharing: StateFlow<Boolean> = _isScreenSharing.asStateFlow()
    private val audioMixer = ScreenAudioMixer()

    /**
     * Signals that arrive for a callId before its PeerConnection exists wait here. The first
     * drainPendingSignals for that id applies them in arrival order.
     */
    private val pendingSignals = ConcurrentHashMap<Long, MutableList<SignalEnvelope>>()
    /**
     * Guards the pcs lookup and the PC-insert-and-drain pair together, so a signal is either
     * queued or applied, and never lost between the two.
     */
    private val signalLock = kotlinx.coroutines.sync.Mutex()
    private var currentCallId: Long? = null

    /**
     * Marks the side that sent the invite. Only that side renegotiates when the call turns Active
     * and drives ICE restarts, so both peers never send offers at once.
     */
    private val initiatedByMe = ConcurrentHashMap<Long, Boolean>()

    private val acceptMutex = kotlinx.coroutines.sync.Mutex()
    /**
     * Holds a callId while an ICE restart is pending. It is cleared on CONNECTED/COMPLETED, on
     * recovery during the grace period, or when the PC is gone.
     */
    internal val restartInFlight = ConcurrentHashMap<Long, Boolean>()

    init {
        val options = PeerConnectionFactory.InitializationOptions.builder(context)
            .setEnableInternalTracer(false)
            .createInitializationOptions()
        PeerConnectionFactory.initialize(options)

        val encoderFactory = DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true)
        val decoderFactory = DefaultVideoDecoderFactory(eglBase.eglBaseContext)

        // The audio mixer is the record-data callback, so it sees every captured mic buffer. This
        // is how screen-share audio gets into the outgoing stream.
        val adm: AudioDeviceModule = JavaAudioDeviceModule.builder(context)
            .setAudioRecordDataCallback(audioMixer)
            .createAudioDeviceModule()

        factory = PeerConnectionFactory.builder()
            .setAudioDeviceModule(adm)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()
    }

    /**
     * Peer connections are disposed before the factory that created them, and the EGL base goes
     * last because the factory's codecs use its context.
     */
    fun release() {
        ringer.stop()
        for (pc in pcs.values) {
            pc.dispose()
        }
        pcs.clear()
        factory.dispose()
        eglBase.release()
    }

    fun dismissEnded() {
        if (_state.value is CallState.Ended) {
            _state.value = CallState.Idle
        }
    }

    suspend fun startOutgoing(chatId: Long, hasVideo: Boolean, peerUserId: Long) {
        AppLogger.d("CallManager", "startOutgoing chatId=$chatId peer=$peerUserId hasVideo=$hasVideo")
        // The invite runs outside the try block. If it throws, no call id exists and there is
        // nothing to cancel or tear down.
        val invite = withContext(Dispatchers.IO) { api.callsInvite(chatId, hasVideo) }
        AppLogger.d("CallManager", "callsInvite returned call_id=${invite.callId}")
        try {
            val peerName = resolveUserName(peerUserId)
            _state.value = CallState.Outgoing(invite.callId, peerUserId, peerName, hasVideo)
            // If this was a video call, track it as cameraOn=true so the local
            // PiP renders right away instead of sitting black until we flip
            // the toggle.
            _toggles.value = CallToggles(cameraOn = hasVideo)
            currentCallId = invite.callId
            scope.launch { _peerAvatarUri.value = resolveAvatarUri(peerUserId) }
            audio.enter()
            ringer.playOutgoing()
            // This is set before the PC exists so the onStateChanged and ICE restart paths see
            // this side as the initiator from the first event.
            initiatedByMe[invite.callId] = true

            // Build the PC and drain any signals that raced in early (callee's
            // first ICE candidates) under the same lock onSignal uses.
            val pc = signalLock.withLock {
                AppLogger.d("CallManager", "createPeerConnection call_id=${invite.callId}")
                val connection = createPeerConnection(invite.callId, invite.iceServersJson, hasVideo)
                pcs[invite.callId] = connection
                AppLogger.d("CallManager", "addLocalTracks startCamera=$hasVideo")
                addLocalTracks(connection, hasVideo)
                drainPendingSignals(invite.callId, connection)
                connection
            }
            AppLogger.d("CallManager", "createOffer call_id=${invite.callId}")
            pc.createOffer(object : SimpleSdpObserver() {
                override fun onCreateSuccess(sdp: SessionDescription) {
                    pc.setLocalDescription(SimpleSdpObserver(), sdp)
                    scope.launch(Dispatchers.IO) {
                        try {
                            api.callsSignal(
                                invite.callId,
                                SignalEnvelope.Offer(sdp = sdp.description).encode().toUByteList(),
                            )
                        } catch (e: Exception) {
                            AppLogger.e("CallManager", "send offer failed: ${e.message}")
                        }
                    }
                }
            }, MediaConstraints())
        } catch (e: Exception) {
            // Any failure after the invite leaves a call the server knows about. It is cancelled
            // on a best-effort basis, local media is released, and the original error is rethrown.
            AppLogger.e("CallManager", "startOutgoing setup failed, cancelling call_id=${invite.callId}", e)
            try {
                withContext(Dispatchers.IO) { api.callsCancel(invite.callId) }
            } catch (_: Exception) {
            }
            disposePeerConnection(invite.callId)
            _state.value = CallState.Idle
            ringer.stop()
            audio.exit()
            throw e
        }
    }

    suspend fun acceptIncoming() {
        acceptMutex.withLock {
            // Only an Incoming state can be accepted. A repeat tap after the call moved on is a
            // no-op.
            val st = _state.value as? CallState.Incoming ?: return
            // currentCallId is claimed before the network accept. Together with the mutex, this
            // makes a second accept for the same call return without calling callsAccept again.
            if (currentCallId == st.callId) return
            currentCallId = st.callId
            haptics.medium()
            AppLogger.d("CallManager", "acceptIncoming call_id=${st.callId} hasVideo=${st.hasVideo}")
            val iceServersJson = try {
                withContext(Dispatchers.IO) { api.callsAccept(st.callId) }
            } catch (e: Exception) {
                val msg = e.message
                // This matches on the error text. A server error saying the call is already active
                // is treated as a duplicate accept and keeps currentCallId set.
                if (msg?.contains("Call is active", ignoreCase = true) == true) {
                    // Tolerate a duplicate accept instead of killing the call.
                    AppLogger.d("CallManager", "accept ignored — call already active (call_id=${st.callId})")
                    return
                }
                // The claim is released so a later accept of the same call can retry.
                currentCallId = null
                throw e
            }
            AppLogger.d("CallManager", "callsAccept returned, building PC")
            initiatedByMe[st.callId] = false

            signalLock.withLock {
                val pc = createPeerConnection(st.callId, iceServersJson, st.hasVideo)
                pcs[st.callId] = pc
                // Open the camera when accepting a video call or when the user
                // already toggled it on. User can still toggle via setCameraOn().
                val shouldStartCamera = _toggles.value.cameraOn || st.hasVideo
                val pending = pendingSignals[st.callId]?.size ?: 0
                AppLogger.d("CallManager", "addLocalTracks (callee) startCamera=$shouldStartCamera, pending=$pending")
                addLocalTracks(pc, shouldStartCamera = shouldStartCamera)
                drainPendingSignals(st.callId, pc)
            }
        }
    }

    suspend fun decline() {
        val st = _state.value as? CallState.Incoming ?: return
        haptics.medium()
        withContext(Dispatchers.IO) { api.callsDecline(st.callId) }
    }

    suspend fun hangup() {
        haptics.medium()
        val cs = _state.value
        when (cs) {
            is CallState.Active -> {
                val id = cs.callId
                withContext(Dispatchers.IO) { api.callsHangup(id) }
            }
            is CallState.Outgoing -> {
                val id = cs.callId
                withContext(Dispatchers.IO) { api.callsCancel(id) }
            }
            else -> Unit
        }
    }

    fun setMicMuted(muted: Boolean) {
        // Toggles outside a call are ignored, so they cannot leak into the next call.
        // disposePeerConnection resets them anyway.
        if (_state.value is CallState.Idle || _state.value is CallState.Ended) return
        _toggles.value = _toggles.value.copy(micMuted = muted)
        localAudioTrack?.setEnabled(!muted)
        haptics.light()
        // The peer only hears about mute changes once Active. onStateChanged re-sends the full
        // state at that point, so earlier changes are not lost.
        if (_state.value is CallState.Active) {
            currentCallId?.let { sendMediaStateSignal(it) }
        }
    }

    fun setSpeakerOn(on: Boolean) {
        if (_state.value is CallState.Idle || _state.value is CallState.Ended) return
        _toggles.value = _toggles.value.copy(speakerOn = on)
        audio.setSpeakerphoneOn(on)
        haptics.light()
    }

    fun availableRoutes(): List<CallAudio.Route> = audio.availableRoutes()

    fun currentRoute(): CallAudio.Route = audio.currentRoute()

    fun setRoute(route: CallAudio.Route) {
        if (_state.value is CallState.Idle || _state.value is CallState.Ended) return
        audio.setRoute(route)
        // speakerOn mirrors only whether the chosen route is the speaker. Bluetooth or earpiece
        // both read as false.
        _toggles.value = _toggles.value.copy(speakerOn = route == CallAudio.Route.SPEAKER)
        haptics.light()
    }

    fun setCameraOn(on: Boolean) {
        if (_state.value is CallState.Idle || _state.value is CallState.Ended) return
        _toggles.value = _toggles.value.copy(cameraOn = on)
        haptics.light()
        // Proximity sensing is for off-ear seamlessness in audio-only calls; once video is on
        // you're looking at the screen, so release it. Re-arm when video goes off, but only
        // if we're still in an active call — otherwise a pre-connect camera toggle would take
        // the wake lock with no follow-up release path.
        if (_state.value is CallState.Active) {
            if (on) proximity.release() else proximity.acquire()
        }
        AppLogger.d("CallManager", "setCameraOn=$on state=${_state.value::class.java.simpleName} trackExists=${localVideoTrackRef != null}")
        if (on) {
            ensureLocalVideoCapture()
            // ensureLocalVideoCapture may have found no camera, so the track can still be null
            // here.
            localVideoTrackRef?.setEnabled(true)
            // Pre-Active (Outgoing/Incoming): don't attach yet. The local track
            // is already published for the preview; once the call turns Active,
            // onStateChanged attaches it and renegotiates (initiator only).
            if (_state.value !is CallState.Active) return
            val callId = currentCallId ?: return
            val pc = pcs[callId] ?: return
            // This adds a sender only if none carries this track id, which keeps repeated toggles
            // from adding duplicate senders.
            val added = attachLocalVideoToPc(pc)
            if (added) {
                renegotiate(pc, callId)
            } else {
                // Sender already present — no renegotiate needed. Push the
                // track through manually so the PiP UI updates.
                _localVideoTrack.value = localVideoTrackRef
            }
            // Tell the peer their remote stream of us is back on.
            sendMediaStateSignal(callId)
        } else {
            localVideoTrackRef?.setEnabled(false)
            if (_state.value is CallState.Active) {
                // Stop capturing — keep the peer connection and source alive so
                // re-enabling camera is fast, but release the HW camera so other
                // apps can grab the sensor. `video.setEnabled(false)` by itself
                // only blocks transmission, not capture.
                stopCapturerOnly()
                // Tell the peer we're off so the other side can drop the feed
                // and show our avatar.
                currentCallId?.let { sendMediaStateSignal(it) }
            } else {
                // Before Active, the whole source and track are torn down instead of just the
                // capturer. A later toggle on recreates them.
                stopLocalVideo()
            }
        }
    }

    /** Sends a `MediaState` control signal describing this side's current
     *  mic/camera state. */
    private fun sendMediaStateSignal(callId: Long) {
        val t = _toggles.value
        val envelope = SignalEnvelope.MediaState(t.micMuted, t.cameraOn)
        scope.launch(Dispatchers.IO) {
            try {
                api.callsSignal(callId, envelope.encode().toUByteList())
            } catch (e: Exception) {
                AppLogger.e("CallManager", "sendMediaState failed: ${e.message}")
            }
        }
    }

    fun handleEvent(eventType: String, info: CallEventInfo): Job {
        // Events are processed on the scope, not inline. Ordering between launches follows the
        // scope's dispatcher; the returned job lets a caller wait until this event is handled.
        return scope.launch { handleEventSuspending(eventType, info) }
    }

    private suspend fun handleEventSuspending(eventType: String, info: CallEventInfo) {
        when (eventType) {
            "call_incoming" -> onIncoming(info)
            "call_state_changed" -> onStateChanged(info)
            "call_signal" -> onSignal(info)
            "call_picked_up_elsewhere" -> {
                // UI-only transition — the peer connection never came up on
                // this device. Stop ringing if the state changed.
                val next = CallReducer.onPickedUpElsewhere(_state.value)
                // Cleanup runs only when the reducer actually changed state, so a stale picked-up
                // event does not stop an unrelated call's audio.
                if (next != _state.value) {
                    ringer.stop()
                    haptics.stopRing()
                    audio.exit()
                }
                _state.value = next
            }
            "call_recording_started" -> {
                // Pure UI flag — the call continues untouched.
                _state.value = CallReducer.onRecordingStarted(_state.value)
            }
            "call_recording_stopped" -> {
                _state.value = CallReducer.onRecordingStopped(_state.value)
            }
        }
    }

    private fun onIncoming(info: CallEventInfo) {
        val prev = _state.value
        val next = CallReducer.onIncoming(prev, info)
        _state.value = next
        if (next is CallState.Incoming && prev !is CallState.Incoming) {
            // Fresh incoming call — kick the ringer + haptic + avatar fetch.
            // Skip if we were already Incoming so a duplicate event doesn't
            // restart the ringer.
            _toggles.value = CallToggles(cameraOn = next.hasVideo)
            ringer.playIncoming()
            haptics.startRing()
            scope.launch { _peerAvatarUri.value = resolveAvatarUri(next.callerUserId) }
        }
    }

    private fun onStateChanged(info: CallEventInfo) {
        val prev = _state.value
        val next = CallReducer.onStateChanged(prev, info)
        // This is a reference check. The reducer returns the same instance when an event changes
        // nothing, and then no side effects run.
        if (next === prev) return
        AppLogger.d("CallManager", "state ${prev::class.java.simpleName} → ${next::class.java.simpleName} (call=${info.callId})")
        when {
            // Active connected — silence ringer/haptic, ring "call answered",
            // flip audio to voice-chat mode, arm proximity, kick off the
            // foreground service notification, and re-broadcast our MediaState
            // in case anything the user toggled during the handshake window
            // never went out. For video calls the proximity wake lock is
            // skipped — the user is watching the screen.
            next is CallState.Active && prev !is CallState.Active -> {
                ringer.stop()
                haptics.stopRing()
                ringer.playConnected()
                audio.enter()
                // Video calls skip the proximity wake lock because the user is watching the
                // screen. setCameraOn re-arms it if the camera later goes off.
                if (!_toggles.value.cameraOn) proximity.acquire()
                CallForegroundService.start(context, next.peerName, next.hasVideo)
                sendMediaStateSignal(info.callId)
                // If the camera is on now that the call is Active, attach the
                // existing local track and renegotiate — initiator only.
                if (_toggles.value.cameraOn && initiatedByMe[info.callId] == true) {
                    val pc = pcs[info.callId]
                    if (pc != null && localVideoTrackRef != null) {
                        if (attachLocalVideoToPc(pc)) renegotiate(pc, info.callId)
                    }
                }
            }
            // Call ended in THIS session's state — clean up. Don't play the
            // "call ended" tone when we were still ringing (Incoming/Outgoing):
            // the other side hung up before we answered, and playing the end-
            // of-call cue would be confusing — the ring already stopped, the
            // user knows the call is missed.
            next is CallState.Ended && prev !is CallState.Ended -> {
                ringer.stop()
                haptics.stopRing()
                if (prev is CallState.Active) {
                    // A real call actually happened — play the completion cue.
                    // Missed calls (Incoming/Outgoing → Ended) stay silent.
                    ringer.playEnded()
                }
                audio.exit()
                proximity.release()
                CallForegroundService.stop(context)
                disposePeerConnection(info.callId)
            }
        }
        // The new state is published after the side effects. During those effects, observers and
        // the guards in setCameraOn still see the previous state.
        _state.value = next
    }

    private suspend fun onSignal(info: CallEventInfo) {
        val payload = info.signalPayload ?: return
        // This converts the unsigned byte list into a ByteArray. Undecodable payloads are dropped
        // without error.
        val envelope = SignalEnvelope.decode(ByteArray(payload.size) { payload[it].toByte() }) ?: return
        // Serialize the pcs lookup + apply pair with PC creation so signals that
        // arrive before the PC exists are queued instead of lost, and the PC
        // can't be swapped out mid-apply.
        signalLock.withLock {
            val pc = pcs[info.callId]
            if (pc != null) {
                applySignal(pc, info.callId, envelope)
            } else {
                // No PC yet for this call, so the signal is queued for the accept or outgoing path
                // to drain.
                pendingSignals.getOrPut(info.callId) { mutableListOf() }.add(envelope)
            }
        }
    }

    private fun drainPendingSignals(callId: Long, pc: PeerConnection) {
        // remove() makes each queue drain exactly once. Signals arriving after this go straight to
        // applySignal under the lock.
        val pending = pendingSignals.remove(callId) ?: return
        for (env in pending) applySignal(pc, callId, env)
    }

    private fun applySignal(pc: PeerConnection, callId: Long, env: SignalEnvelope) {
        AppLogger.d("CallManager", "applySignal call=$callId kind=${env::class.java.simpleName}")
        when (env) {
            is SignalEnvelope.Offer -> {
                pc.setRemoteDescription(
                    SimpleSdpObserver(),
                    SessionDescription(SessionDescription.Type.OFFER, env.sdp),
                )
                // The answer is created right after setting the remote offer. It also serves
                // renegotiation and ICE-restart offers from the initiator.
                pc.createAnswer(object : SimpleSdpObserver() {
                    override fun onCreateSuccess(sdp: SessionDescription) {
                        pc.setLocalDescription(SimpleSdpObserver(), sdp)
                        scope.launch(Dispatchers.IO) {
                            try {
                                api.callsSignal(
                                    callId,
                                    SignalEnvelope.Answer(sdp = sdp.description).encode().toUByteList(),
                                )
                            } catch (e: Exception) {
                                AppLogger.e("CallManager", "send answer failed: ${e.message}")
                            }
                        }
                    }
                }, MediaConstraints())
            }
            is SignalEnvelope.Answer -> {
                pc.setRemoteDescription(
                    SimpleSdpObserver(),
                    SessionDescription(SessionDescription.Type.ANSWER, env.sdp),
                )
            }
            is SignalEnvelope.IceCandidate -> {
                pc.addIceCandidate(IceCandidate(env.sdpMid, env.sdpMLineIndex, env.candidate))
            }
            is SignalEnvelope.MediaState -> {
                // Pure UI signal — no PeerConnection work. Surfaces on the
                // peerMediaState flow so the VideoStage can swap to an avatar.
                _peerMediaState.value = env
            }
        }
    }

    private fun createPeerConnection(callId: Long, iceServersJson: String, hasVideo: Boolean): PeerConnection {
        val servers = parseIceServers(iceServersJson)
        val configuration = PeerConnection.RTCConfiguration(servers).apply {
            // Unified plan is what lets addTrack/removeTrack and replaceTrack on senders work as
            // used for camera and screen switching.
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            // MAXBUNDLE with required RTCP mux puts all media and RTCP on one transport, so there
            // is only one ICE connection to watch and restart.
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        }

        val observer = object : SimplePeerObserver() {
            override fun onIceCandidate(candidate: IceCandidate) {
                scope.launch(Dispatchers.IO) {
                    try {
                        api.callsSignal(
                            callId,
                            SignalEnvelope.IceCandidate(
                                sdpMid = candidate.sdpMid,
                                sdpMLineIndex = candidate.sdpMLineIndex,
                                candidate = candidate.sdp,
                            ).encode().toUByteList(),
                        )
                    } catch (e: Exception) {
                        AppLogger.e("CallManager", "send ICE candidate failed: ${e.message}")
                    }
                }
            }

            override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
                AppLogger.d("CallManager", "ICE state: $newState (call=$callId)")
                _iceState.value = newState
                when (newState) {
                    PeerConnection.IceConnectionState.CONNECTED,
                    PeerConnection.IceConnectionState.COMPLETED -> {
                        // Recovery succeeded — allow the next blip to trigger a new restart.
                        restartInFlight.remove(callId)
                    }
                    PeerConnection.IceConnectionState.DISCONNECTED,
                    PeerConnection.IceConnectionState.FAILED -> {
                        // maybeRestartIce only acts on the initiator's side.
                        scope.launch { maybeRestartIce(callId, newState) }
                    }
                    else -> Unit
                }
            }

            override fun onAddTrack(receiver: RtpReceiver?, mediaStreams: Array<out MediaStream>?) {
                val track = receiver?.track() ?: return
                if (track.kind() == MediaStreamTrack.VIDEO_TRACK_KIND && track is VideoTrack) {
                    val localRef = localVideoTrackRef
                    val localSink = _localVideoTrack.value
                    // Log only — `_localVideoTrack` drives the self-view PiP
                    // render, so the local value is left to the setCameraOn
                    // path to keep the camera-off state intact.
                    AppLogger.d("CallManager", "onAddTrack remote VIDEO arrived (call=$callId) — localTrackRef=${if (localRef != null) "set" else "null"} _localVideoTrack=${if (localSink != null) "set" else "null"} cameraOn=${_toggles.value.cameraOn} senders=${pcs[callId]?.senders?.size ?: -1}")
                    // Any remote video track replaces the previous one. Only the latest arrival is
                    // shown.
                    _remoteVideoTrack.value = track
                }
            }
        }

        return factory.createPeerConnection(configuration, observer)
            ?: error("Failed to create PeerConnection")
    }

    private fun addLocalTracks(pc: PeerConnection, shouldStartCamera: Boolean) {
        val audioSource = factory.createAudioSource(MediaConstraints())
        val track = factory.createAudioTrack("audio0", audioSource)
        // Mute chosen before the track existed (for example, during ringing) is applied at
        // creation.
        track.setEnabled(!_toggles.value.micMuted)
        pc.addTrack(track, listOf("local-stream"))
        localAudioTrack = track

        if (shouldStartCamera) {
            ensureLocalVideoCapture()
            attachLocalVideoToPc(pc)
            // Starting the camera forces the toggle on so the UI matches the captured state.
            _toggles.value = _toggles.value.copy(cameraOn = true)
        } else if (localVideoTrackRef != null) {
            // A local video track already exists — attach it to this
            // connection as well.
            attachLocalVideoToPc(pc)
        }

        // This re-applies a speaker choice made before audio was routed for the call.
        if (_toggles.value.speakerOn) audio.setSpeakerphoneOn(true)
    }

    /** Switches between front and back cameras. No-op without a camera capturer. */
    fun flipCamera() {
        val capturer = currentVideoCapturer as? CameraVideoCapturer ?: return
        capturer.switchCamera(null)
        haptics.light()
        AppLogger.d("CallManager", "flipCamera issued")
    }

    /**
     * Begins screen-sharing. Intent came from the system `MediaProjection`
     * consent dialog, so it's only valid for one capture. Replaces the camera
     * track in an existing video sender, or adds a new sender and renegotiates.
     */
    fun startScreenShare(projectionIntent: Intent) {
        if (_isScreenSharing.value) return
        if (_state.value !is CallState.Active) {
            AppLogger.d("CallManager", "startScreenShare ignored — call not Active")
            return
        }

        // Start the foreground service and defer actual capture until it is
        // truly foreground; the projection must not be created before that.
        val fgsReady = ScreenShareService.start(context)
        screenStopReceiver = ScreenShareStopReceiver { stopScreenShare() }
            .also { it.register(context) }

        scope.launch(Dispatchers.Main) {
            try {
                // Timeout fallback: if promotion never completes, bail out
                // instead of hanging forever.
                withTimeout(5_000) { fgsReady.await() }
            } catch (e: Exception) {
                AppLogger.e("CallManager", "ScreenShareService didn't reach foreground: ${e.message}")
                // On timeout, the stop receiver and service are undone, and the consent intent is
                // abandoned.
                screenStopReceiver?.unregister(context)
                screenStopReceiver = null
                ScreenShareService.stop(context)
                return@launch
            }
            startScreenShareAfterFgs(projectionIntent)
        }
    }

    /** Stops screen-sharing and restores the camera if it was on before the
     *  share. Also invoked from the [ScreenShareStopReceiver] and when the
     *  projection stops. */
    fun stopScreenShare() {
        // The flag makes this idempotent. It can be reached from the receiver, from
        // MediaProjection.onStop and from disposePeerConnection.
        if (!_isScreenSharing.value) return
        AppLogger.d("CallManager", "stopScreenShare — restoring camera-was-on=$cameraOnBeforeShare")
        audioMixer.stop()

        // Best-effort stop; an interrupted stopCapture still falls through
        // to dispose.
        try { screenCapturer?.stopCapture() } catch (_: InterruptedException) {}
        screenCapturer?.dispose()
        screenSurfaceHelper?.dispose()
        screenVideoSource?.dispose()
        screenCapturer = null
        screenSurfaceHelper = null
        screenVideoSource = null
        screenVideoTrack = null

        val pc = currentCallId?.let { pcs[it] }
        val sender = screenSender
        screenSender = null

        if (pc != null && sender != null) {
            if (cameraOnBeforeShare) {
                // Camera was on → our sender returns to the local camera
                // track. No renegotiation needed for replaceTrack.
                ensureLocalVideoCapture()
                // false leaves the track owned here, so the sender will not dispose the camera
                // track when it is replaced again.
                sender.setTrack(localVideoTrackRef, false)
                localVideoTrackRef?.setEnabled(true)
                _localVideoTrack.value = localVideoTrackRef
            } else {
                // Camera was off → remove the screen track entirely, which
                // triggers a renegotiation (offer/answer round trip).
                pc.removeTrack(sender)
                // The current call id is non-null here because pc was just looked up through it.
                renegotiate(pc, currentCallId!!)
            }
            // Only sent when a sender was swapped or removed, so the peer refreshes its view of
            // us.
            currentCallId?.let { sendMediaStateSignal(it) }
        }

        screenStopReceiver?.unregister(context)
        screenStopReceiver = null
        ScreenShareService.stop(context)
        _isScreenSharing.value = false
    }

    private fun startScreenShareAfterFgs(projectionIntent: Intent) {
        // Re-check: between fgsReady firing and this coroutine resuming, the user could have
        // hung up or the call could have ended. Creating a MediaProjection then wastes the
        // consent grant and leaves a running service nobody asked for.
        if (_isScreenSharing.value) return
        if (_state.value !is CallState.Active) {
            ScreenShareService.stop(context)
            return
        }

        val callId = currentCallId ?: run {
            ScreenShareService.stop(context)
            return
        }
        val pc = pcs[callId] ?: run {
            ScreenShareService.stop(context)
            return
        }

        // Capture at the display's full resolution.
        val metrics = context.resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels

        val capturer = ScreenCapturerAndroid(projectionIntent, object : MediaProjection.Callback() {
            override fun onStop() {
                AppLogger.d("CallManager", "MediaProjection.onStop — tearing down share")
                stopScreenShare()
            }
        })

        val surfaceHelper = SurfaceTextureHelper.create("ScreenCaptureThread", eglBase.eglBaseContext)
        val videoSource = factory.createVideoSource(true)
        capturer.initialize(surfaceHelper, context, videoSource.capturerObserver)
        // The display size in pixels at 30 fps. For example, a 1080x2400 screen is captured at
        // 1080x2400.
        capturer.startCapture(width, height, 30)
        val videoTrack = factory.createVideoTrack("screen0", videoSource)

        // Wire the mixer to the capturer's internal MediaProjection (reached
        // by reflection) so shared audio is captured along with the screen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            val projection = runCatching {
                val mpField = ScreenCapturerAndroid::class.java.getDeclaredField("mediaProjection").apply {
                    isAccessible = true
                }
                mpField.get(capturer) as? MediaProjection
            }.onFailure { AppLogger.w("CallManager", "screen-share audio MP reflection failed: ${it.message}") }
                .getOrNull()
            if (projection != null) audioMixer.start(projection)
        }

        // Recorded before stopping the camera, because stopScreenShare uses it to decide between
        // restoring the camera and removing the sender.
        cameraOnBeforeShare = _toggles.value.cameraOn
        // Stop the camera capture (if on) so only the screen is being encoded
        // — saves bandwidth and CPU.
        if (currentVideoCapturer != null) stopCapturerOnly()

        // The first sender currently carrying a video track is reused, whether it carries the
        // camera or something else, so no renegotiation is needed.
        val existingVideo = pc.senders.firstOrNull { it.track()?.kind() == MediaStreamTrack.VIDEO_TRACK_KIND }
        if (existingVideo != null) {
            // false keeps ownership here. The camera track survives in localVideoTrackRef for
            // restore.
            existingVideo.setTrack(videoTrack, false)
            screenSender = existingVideo
        } else {
            // A new sender changes the SDP, so an offer must follow.
            screenSender = pc.addTrack(videoTrack, listOf("local-stream"))
            renegotiate(pc, callId)
        }

        screenCapturer = capturer
        screenSurfaceHelper = surfaceHelper
        screenVideoSource = videoSource
        screenVideoTrack = videoTrack
        _isScreenSharing.value = true
        haptics.light()
        AppLogger.d("CallManager", "startScreenShare — ${width}x${height}, camera-was-on=$cameraOnBeforeShare")
    }

    private fun ensureLocalVideoCapture() {
        // Idempotent. An existing capturer means capture is already running.
        if (currentVideoCapturer != null) return
        val capturer = createFrontCameraCapturer() ?: run {
            AppLogger.e("CallManager", "no camera available — video disabled")
            return
        }
        val surfaceHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.eglBaseContext)
        // Reuse the persistent videoSource — only the capturer needs to be fresh.
        val source = currentVideoSource ?: factory.createVideoSource(false)
        capturer.initialize(surfaceHelper, context, source.capturerObserver)
        // Camera capture is requested at 1280x720, 30 fps.
        capturer.startCapture(1280, 720, 30)
        currentVideoCapturer = capturer
        currentSurfaceHelper = surfaceHelper
        if (currentVideoSource == null) {
            currentVideoSource = source
            localVideoTrackRef = factory.createVideoTrack("video0", source)
        }
        _localVideoTrack.value = localVideoTrackRef
        AppLogger.d("CallManager", "ensureLocalVideoCapture — _localVideoTrack=${if (localVideoTrackRef != null) "set" else "null"}")
    }

    /** Adds the current local video track as a sender on the pc if not already present.
     *  Returns true if a track was added (caller should renegotiate), false if it
     *  was already there or no track exists. */
    private fun attachLocalVideoToPc(pc: PeerConnection): Boolean {
        val track = localVideoTrackRef ?: return false
        val id = track.id()
        // Senders are matched by track id, not by reference. A track reached through a different
        // wrapper still counts as attached.
        if (pc.senders.any { it.track()?.id() == id }) return false
        pc.addTrack(track, listOf("local-stream"))
        return true
    }

    private fun renegotiate(pc: PeerConnection, callId: Long) {
        pc.createOffer(object : SimpleSdpObserver() {
            override fun onCreateSuccess(sdp: SessionDescription) {
                pc.setLocalDescription(SimpleSdpObserver(), sdp)
                scope.launch(Dispatchers.IO) {
                    try {
                        api.callsSignal(callId, SignalEnvelope.Offer(sdp = sdp.description).encode().toUByteList())
                    } catch (e: Exception) {
                        AppLogger.e("CallManager", "send offer failed: ${e.message}")
                    }
                }
            }
        }, MediaConstraints())
    }

    /** Runs from the ICE state handler on DISCONNECTED or FAILED.
     *  Grace-period for DISCONNECTED — the connection may recover on its own within a
     *  few seconds, so we don't restart on the raw edge. FAILED restarts right away.
     *
     *  Gates:
     *   - Only the call initiator drives restarts.
     *   - In-flight guard so churn doesn't fire a storm of offers.
     *   - Bail entirely if the PC is gone or came back to CONNECTED/COMPLETED during
     *     the grace window. */
    internal suspend fun maybeRestartIce(
        callId: Long,
        observedState: PeerConnection.IceConnectionState,
    ) {
        if (initiatedByMe[callId] != true) return
        // putIfAbsent is atomic, so of two concurrent callers only one proceeds. The rest return
        // at once.
        if (restartInFlight.putIfAbsent(callId, true) != null) return

        if (observedState == PeerConnection.IceConnectionState.DISCONNECTED) {
            // Grace period: let the connection try to heal before we restart ICE.
            delay(4_000)

            val pc = pcs[callId]
            val recovered = pc?.iceConnectionState()
            if (recovered == PeerConnection.IceConnectionState.CONNECTED ||
                recovered == PeerConnection.IceConnectionState.COMPLETED
            ) {
                restartInFlight.remove(callId)
                return
            }
        }
        // The PC may have been disposed during the delay. The flag is then cleared so nothing
        // stays stuck.
        val target = pcs[callId] ?: run {
            restartInFlight.remove(callId)
            return
        }

        AppLogger.d("CallManager", "Triggering ICE restart (call=$callId)")
        // restartIce marks the next offer to carry new ICE credentials. The offer is then sent
        // like any other.
        target.restartIce()
        target.createOffer(object : SimpleSdpObserver() {
            override fun onCreateSuccess(sdp: SessionDescription) {
                target.setLocalDescription(SimpleSdpObserver(), sdp)
                scope.launch(Dispatchers.IO) {
                    try {
                        api.callsSignal(callId, SignalEnvelope.Offer(sdp = sdp.description).encode().toUByteList())
                    } catch (e: Exception) {
                        AppLogger.e("CallManager", "send restart offer failed: ${e.message}")
                    }
                }
            }
        }, MediaConstraints())
    }

    private fun createFrontCameraCapturer(): CameraVideoCapturer? {
        val enumerator = Camera2Enumerator(context)
        val deviceNames = enumerator.deviceNames
        // Falls back to the first camera of any facing. A device with no cameras yields null, and
        // video stays off.
        val target = deviceNames.firstOrNull { enumerator.isFrontFacing(it) }
            ?: deviceNames.firstOrNull()
            ?: return null
        return enumerator.createCapturer(target, null)
    }

    private fun stopCapturerOnly() {
        AppLogger.d("CallManager", "stopCapturerOnly — clearing _localVideoTrack")
        try { currentVideoCapturer?.stopCapture() } catch (_: InterruptedException) {}
        currentVideoCapturer?.dispose()
        currentSurfaceHelper?.dispose()
        currentVideoCapturer = null
        currentSurfaceHelper = null
        // Clearing the flow blanks the self-view. The track and source stay alive for a quick
        // restart.
        _localVideoTrack.value = null
    }

    private fun stopLocalVideo() {
        stopCapturerOnly()
        currentVideoSource?.dispose()
        currentVideoSource = null
        localVideoTrackRef = null
        // The remote video view is cleared along with local media, so callers of stopLocalVideo
        // also drop the peer's picture.
        _remoteVideoTrack.value = null
    }

    private fun disposePeerConnection(callId: Long) {
        // Any active screen share must be torn down before the PC goes away, or
        // its MediaProjection stays live for nothing.
        if (_isScreenSharing.value) stopScreenShare()
        pcs.remove(callId)?.dispose()
        pendingSignals.remove(callId)
        initiatedByMe.remove(callId)
        restartInFlight.remove(callId)
        stopLocalVideo()
        localAudioTrack = null
        if (currentCallId == callId) currentCallId = null
        // All per-call UI flows go back to their defaults, so the next call starts clean.
        _toggles.value = CallToggles()
        _peerAvatarUri.value = null
        _iceState.value = PeerConnection.IceConnectionState.NEW
        _peerMediaState.value = null
    }
}

/** Convert a [ByteArray] to a list of [UByte]. */
internal fun ByteArray.toUByteList(): List<UByte> = map { it.toUByte() }
