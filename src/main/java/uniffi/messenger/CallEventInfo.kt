/*
 * Carries one call event keyed by a required callId; every other field is nullable, so an instance
 * may fill any subset of the caller, participant, mute, raised-hand, signal-payload, file and
 * emoji details.
 */
package uniffi.messenger

data class CallEventInfo(
    var callId: Long, 
    var kind: String?, 
    var hasVideo: Boolean?, 
    var callerUserId: Long?, 
    var callerFirstName: String?, 
    var callerLastName: String?, 
    var state: String?, 
    var endReason: String?, 
    var deviceId: String?, 
    var participantUserId: Long?, 
    var participantRole: String?, 
    var participantState: String?, 
    var audioMuted: Boolean?, 
    var videoMuted: Boolean?, 
    var handRaisedAt: Long?, 
    var signalPayload: List<UByte>?, 
    var fromUserId: Long?, 
    var fileId: String?, 
    var emoji: String?
) {

    companion object
}
