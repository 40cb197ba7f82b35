/*
 * Renders the given session as a card inside a lazy list item, always passing isCurrentSession as
 * true and a null onTerminate callback.
 */
package com.selvevik.ui.screens.sessions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import uniffi.messenger.SessionInfo

internal class SessionCardItem(
    private val session: SessionInfo
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SessionCard(
            session = session,
            isCurrentSession = true,
            onTerminate = null
        )
    }
}
