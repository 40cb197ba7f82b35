/*
 * Maps a session to its id, widened to Any to fit a (SessionInfo) -> Any signature.
 */
package com.selvevik.ui.screens.sessions

import uniffi.messenger.SessionInfo

internal object SessionIdSelector : (SessionInfo) -> Any {
    override fun invoke(session: SessionInfo): Any = session.id
}
