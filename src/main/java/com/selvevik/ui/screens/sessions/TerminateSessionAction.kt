/*
 * Ends one session by passing its id to the view model's terminateSession.
 */
package com.selvevik.ui.screens.sessions

import uniffi.messenger.SessionInfo

internal class TerminateSessionAction(
    private val viewModel: ActiveSessionsViewModel,
    private val session: SessionInfo
) : () -> Unit {
    override fun invoke() {
        viewModel.terminateSession(session.id)
    }
}
