/*
 * Maps a list index to the key of the session at that index in items.
 */
package com.selvevik.ui.screens.sessions

import uniffi.messenger.SessionInfo

class ActiveSessionsKeyFunction(
    private val key: Function1<SessionInfo, Any>,
    private val items: List<SessionInfo>,
) : Function1<Int, Any> {
    override fun invoke(
        index: Int,
    ) = key.invoke(items[index])
}
