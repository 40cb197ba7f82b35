package com.selvevik.data.call

import uniffi.messenger.CallInviteResult

/** Withdraws an outgoing invite on the server. */
internal fun CallManager.cancelOutgoing(invite: CallInviteResult) {
    // Blocking call; run it off the main thread.
    api.callsCancel(invite.callId)
}
