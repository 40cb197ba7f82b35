/*
 * Wraps resendVia as a (String) -> Unit and passes it the chosen instance.
 */
package com.selvevik.ui.screens.auth

internal class ResendHandler(
    private val viewModel: AuthViewModel,
) : (String) -> Unit {
    override fun invoke(instance: String) {
        viewModel.resendVia(instance)
    }
}
