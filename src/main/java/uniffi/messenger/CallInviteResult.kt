/*
 * Pairs a call id with its ICE server configuration as a JSON string.
 */
package uniffi.messenger

data class CallInviteResult(
    var callId: Long, 
    var iceServersJson: String
) {

    companion object
}
