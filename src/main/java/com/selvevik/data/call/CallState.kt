/*
 * Models a call as one of five states: nothing in progress, an outgoing ring, an incoming ring, a
 * conversation with its media flags, or a finished call with its reason and duration.
 */
package com.selvevik.data.call

/** Состояние звонка. */
sealed interface CallState {
    /**
     * Idle is a single object, so it carries no data and is matched with `is`.
     */
    object Idle : CallState

    data class Outgoing(
        val callId: Long,
        val peerUserId: Long,
        val peerName: String,
        val hasVideo: Boolean,
    ) : CallState

    data class Incoming(
        val callId: Long,
        val callerUserId: Long,
        val callerName: String,
        val hasVideo: Boolean,
    ) : CallState

    /** Разговор идёт. [startedAt] — момент начала (ms). */
    data class Active(
        val callId: Long,
        val peerUserId: Long,
        val peerName: String,
        val hasVideo: Boolean,
        val audioMuted: Boolean = false,
        val videoMuted: Boolean = false,
        val speakerOn: Boolean = false,
        val isRecording: Boolean = false,
        val startedAt: Long = System.currentTimeMillis(),
    ) : CallState

    /**
     * durationSec counts seconds, while Active.startedAt is in milliseconds.
     */
    data class Ended(
        val callId: Long,
        val reason: String,
        val durationSec: Long,
    ) : CallState
}
