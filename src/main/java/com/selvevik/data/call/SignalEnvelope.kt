package com.selvevik.data.call

import org.json.JSONObject

/**
 * A call's signalling payload as it travels through callsSignal: SDP offers and answers, ICE candidates and the
 * sender's mic/camera state, as one JSON object whose "type" names the kind.
 */
sealed class SignalEnvelope {
    data class Offer(val sdp: String) : SignalEnvelope()
    data class Answer(val sdp: String) : SignalEnvelope()
    data class IceCandidate(val candidate: String, val sdpMid: String, val sdpMLineIndex: Int) : SignalEnvelope()
    data class MediaState(val micMuted: Boolean, val cameraOn: Boolean) : SignalEnvelope()

    fun encode(): ByteArray = when (this) {
        is Offer -> JSONObject().put("type", "offer").put("sdp", sdp)
        is Answer -> JSONObject().put("type", "answer").put("sdp", sdp)
        is IceCandidate -> JSONObject().put("type", "ice").put("candidate", candidate)
            .put("sdpMid", sdpMid).put("sdpMLineIndex", sdpMLineIndex)
        is MediaState -> JSONObject().put("type", "media_state").put("micMuted", micMuted).put("cameraOn", cameraOn)
    }.toString().toByteArray()

    companion object {
        /** Null for payloads that are not JSON or name an unknown type. */
        fun decode(bytes: ByteArray): SignalEnvelope? = try {
            val o = JSONObject(String(bytes))
            when (o.getString("type")) {
                "offer" -> Offer(o.getString("sdp"))
                "answer" -> Answer(o.getString("sdp"))
                "ice" -> IceCandidate(o.getString("candidate"), o.getString("sdpMid"), o.getInt("sdpMLineIndex"))
                "media_state" -> MediaState(o.getBoolean("micMuted"), o.getBoolean("cameraOn"))
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }
}
