package com.selvevik.data.account

import kotlinx.coroutines.launch
import uniffi.messenger.UpdateEvent
import uniffi.messenger.UpdateListener

/** Listener bound to a specific session; forwards each update to the manager. */
class SessionUpdateListener(
    private val manager: AccountManager,
    private val session: AccountSession
) : UpdateListener {
    override fun onUpdate(event: UpdateEvent) {
        // One launch per event, so onUpdate returns at once; handling order depends on the scope's
        // dispatcher.
        manager.scope.launch { manager.handleUpdate(session, event) }
    }
}
