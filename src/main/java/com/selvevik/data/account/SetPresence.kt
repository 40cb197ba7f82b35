package com.selvevik.data.account

import com.selvevik.util.AppLogger

/**
 * Set presence for an account. Failures are logged and otherwise ignored.
 */
internal suspend fun setPresence(session: AccountSession, online: Boolean) {
    // Catching here keeps a failed presence update from failing its caller.
    try {
        session.api.setPresence(online)
    } catch (e: Exception) {
        AppLogger.d("AccountManager", "setPresence failed: ${e.message}")
    }
}
