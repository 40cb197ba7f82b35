/*
 * Waits 50 ms, then asks the CallManager to accept the incoming call, logging any exception
 * instead of rethrowing it.
 */
package com.selvevik.data.account

import com.selvevik.data.call.CallManager
import com.selvevik.util.AppLogger
import kotlinx.coroutines.delay

private suspend fun autoAcceptIncoming(mgr: CallManager) {
    delay(50)
    try { mgr.acceptIncoming() } catch (e: Exception) {
        AppLogger.e("AccountManager", "auto-accept failed: ${e.message}")
    }
}
