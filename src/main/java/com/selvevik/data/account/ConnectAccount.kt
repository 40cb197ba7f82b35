/*
 * Attaches a SessionUpdateListener to the account's existing session, then lets the manager finish
 * connecting; any exception is only logged.
 */
package com.selvevik.data.account

import com.selvevik.util.AppLogger

suspend fun connectAccount(manager: AccountManager, account: AccountInfo) {
    try {
        // With no session under the account's key, this returns quietly and nothing is logged.
        val session = manager.sessions[account.accountKey] ?: return
        val api = session.api
        val listener = SessionUpdateListener(manager, session)
        api.setListener(listener)
        manager.finishConnect(session, account)
    } catch (e: Exception) {
        AppLogger.e("AccountManager", "Failed to connect account ${account.userId}: ${e.message}")
    }
}
