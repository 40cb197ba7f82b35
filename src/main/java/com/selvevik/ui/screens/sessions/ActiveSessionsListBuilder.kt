/*
 * Fills a lazy list from the sessions UI state in three blocks: the current session when present,
 * the other sessions with a terminate-all row, and a timeout block that is always shown. It reads
 * state.value while building, and passes the dialog flags to the rows that open them.
 */
package com.selvevik.ui.screens.sessions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import uniffi.messenger.SessionInfo

internal class ActiveSessionsListBuilder(
    private val state: State<SessionsUiState>,
    private val viewModel: ActiveSessionsViewModel,
    private val showTerminateAllDialog: MutableState<Boolean>,
    private val showTimeoutDialog: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyColumn: LazyListScope) {
        val state = state
        // Current session
        val currentSession = state.value.currentSession
        // The current-session header and card are added only when the state has a current session;
        // otherwise the list opens with the other sessions or the timeout block.
        if (currentSession != null) {
            lazyColumn.item(content = SessionsScreenLambdas.lambda_8)
            lazyColumn.item(content = { SessionCardItem(currentSession)(this) })
        }
        // Other sessions
        if (state.value.otherSessions.isNotEmpty()) {
            lazyColumn.item(content = SessionsScreenLambdas.lambda_9)
            val items = state.value.otherSessions
            val keyFactory: ((SessionInfo) -> Any)? = SessionIdSelector
            val itemContent = ActiveSessionsItemContent(items, viewModel)
            val typeOf = ActiveSessionsNoKey
            // Rows are addressed by index, and the key and content-type functions look up each
            // index in the same captured list that sized the rows.
            lazyColumn.items(
                items.size,
                if (keyFactory != null) ActiveSessionsKeyFunction(keyFactory, items) else null,
                ActiveSessionsContentTypeFunction(typeOf, items),
                { i -> itemContent(this, i) },
            )
            lazyColumn.item(content = { TerminateAllSection(showTerminateAllDialog)(this) })
        }
        // Inactivity timeout
        lazyColumn.item(content = SessionsScreenLambdas.lambda_11)
        lazyColumn.item(content = { SessionsTimeoutItem(showTimeoutDialog, state)(this) })
    }
}
