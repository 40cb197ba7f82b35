/*
 * Turns a per-session content-type function into one that takes a list index and looks it up in
 * items.
 */
package com.selvevik.ui.screens.sessions

import uniffi.messenger.SessionInfo

class ActiveSessionsContentTypeFunction(
    private val contentType: Function1<SessionInfo, Any?>,
    private val items: List<SessionInfo>,
) : Function1<Int, Any?> {
    override fun invoke(
        index: Int,
    ) = contentType.invoke(items[index])
}
