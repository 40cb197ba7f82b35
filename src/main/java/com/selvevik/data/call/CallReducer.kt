package com.selvevik.data.call

import uniffi.messenger.CallEventInfo

/**
 * Pure functions mapping [CallEventInfo] onto a new [CallState].
 *
 * No Android or coroutine dependencies, so every
 * (current state, event) → (new state) rule is unit-testable.
 */
object CallReducer {

    /** A fresh inbound invite while we're Idle becomes Incoming. Any other
     *  state is left unchanged. */
    fun onIncoming(current: CallState, info: CallEventInfo): CallState {
        // A second invite while ringing, dialing or in a call is ignored rather than replacing the
        // current call.
        if (current !is CallState.Idle) return current
        // Missing name parts are dropped; if both are null the name falls back to "Unknown".
        val name = listOfNotNull(info.callerFirstName, info.callerLastName)
            .joinToString(" ")
            .takeIf { it.isNotEmpty() } ?: "Unknown"
        // A missing caller id becomes 0 and a missing video flag becomes false.
        return CallState.Incoming(
            callId = info.callId,
            callerUserId = info.callerUserId ?: 0,
            callerName = name,
            hasVideo = info.hasVideo ?: false,
        )
    }

    /** `stateChanged` drives the Active / Ended transitions. */
    fun onStateChanged(current: CallState, info: CallEventInfo): CallState =
        when (info.state) {
            "active" -> {
                // Preserve caller/video info from whichever incoming/outgoing
                // state we were in.
                val (peerId, peerName) = when (current) {
                    is CallState.Outgoing -> current.peerUserId to current.peerName
                    is CallState.Incoming -> current.callerUserId to current.callerName
                    else -> 0L to "Unknown"
                }
                // Video comes from the prior state, not the event; going active from any other
                // state gives no video.
                val peerVideo = when (current) {
                    is CallState.Outgoing -> current.hasVideo
                    is CallState.Incoming -> current.hasVideo
                    else -> false
                }
                CallState.Active(
                    callId = info.callId,
                    peerUserId = peerId,
                    peerName = peerName,
                    hasVideo = peerVideo,
                )
            }
            "ended" -> {
                // Duration is counted only when the call was active; ending from ringing or
                // dialing reports 0 seconds.
                val active = current as? CallState.Active
                val duration = if (active != null) {
                    (System.currentTimeMillis() - active.startedAt) / 1000
                } else 0L
                // A null end reason becomes "completed", which CallMessageTone reads as
                // interrupted unless a positive duration is present.
                CallState.Ended(
                    callId = info.callId,
                    reason = info.endReason ?: "completed",
                    durationSec = duration,
                )
            }
            else -> current
        }

    /** Another device answered an inbound ring — this one stops ringing.
     *  Only an Incoming ring is affected; every other state is left
     *  untouched. */
    fun onPickedUpElsewhere(current: CallState): CallState =
        if (current is CallState.Incoming) CallState.Idle else current

    /** Marks the active call as recording. No-op outside an active call. */
    fun onRecordingStarted(current: CallState): CallState =
        (current as? CallState.Active)?.copy(isRecording = true) ?: current

    /**
     * Same as onRecordingStarted in reverse: outside an active call the state is returned
     * unchanged.
     */
    fun onRecordingStopped(current: CallState): CallState =
        (current as? CallState.Active)?.copy(isRecording = false) ?: current
}
