/*
 * Draws one list row for a session index: the session's card with a terminate action bound to the
 * view model, then an indented divider.
 */
package com.selvevik.ui.screens.sessions

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uniffi.messenger.SessionInfo

class ActiveSessionsItemContent(
    private val items: List<SessionInfo>,
    private val viewModel: ActiveSessionsViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val session = items[index]
        SessionCard(session, false, TerminateSessionAction(viewModel, session))
        // Each row ends with its own divider, so a divider also follows the last session.
        HorizontalDivider(Modifier.padding(start = 72.dp))
    }
}
