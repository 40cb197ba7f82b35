/*
 * Asks the call API to accept this incoming call by its id and returns the API's string reply.
 */
package com.selvevik.data.call

internal class AcceptIncomingIceJson(
    private val manager: CallManager,
    private val incoming: CallState.Incoming,
) {
    suspend operator fun invoke(): String = this.manager.api.callsAccept(this.incoming.callId)
}
