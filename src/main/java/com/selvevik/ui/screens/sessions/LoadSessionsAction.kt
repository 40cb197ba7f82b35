/*
 * When invoked, asks the view model to load the session list.
 */
package com.selvevik.ui.screens.sessions

internal class LoadSessionsAction(
    private val viewModel: ActiveSessionsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadSessions()
    }
}
