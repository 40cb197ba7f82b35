/*
 * Callback that forwards each invocation to viewModel.refresh().
 */
package com.selvevik.ui.screens.server

internal class ServerAdminsRefresh(
    private val viewModel: ServerAdminsViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.refresh()
}
