/*
 * Wraps AuthViewModel.resetToIdle as a function value that takes no arguments.
 */
package com.selvevik.ui.screens.auth

internal class ResetToIdleHandler(
    private val viewModel: AuthViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.resetToIdle()
    }
}
