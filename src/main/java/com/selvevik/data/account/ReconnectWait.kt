package com.selvevik.data.account

import kotlin.jvm.internal.Ref

/**
 * Wait for a network-reconnect signal, then reset the backoff delay to zero.
 */
internal suspend fun reconnectWait(session: AccountSession, delay: Ref.LongRef) {
    session.reconnectSignal.receive()
    // Written through the shared ref, so the caller sees the reset value.
    delay.element = 0L
}
