/*
 * Feeds API update callbacks into the manager: each event launches a coroutine in the manager's
 * scope that handles it for this listener's session.
 */
package com.selvevik.data.account

import kotlinx.coroutines.launch

import uniffi.messenger.UpdateEvent
import uniffi.messenger.UpdateListener

class ConnectAccountUpdateListener(
    private val manager: AccountManager,
    private val session: AccountSession,
) : UpdateListener {
    override fun onUpdate(event: UpdateEvent) {
        // onUpdate returns at once, without waiting for the handler to finish.
        manager.scope.launch {
            manager.handleUpdate(session, event)
        }
    }
}
