/*
 * Passes an entered code, with CodeSent's phone and hash, to verifyCode; the state must be
 * CodeSent, or the cast throws.
 */
package com.selvevik.ui.screens.auth

internal class CodeSubmitHandler(
    private val viewModel: AuthViewModel,
    private val state: AuthState,
) : (String) -> Unit {
    override fun invoke(code: String) {
        viewModel.verifyCode((state as AuthState.CodeSent).phone, code, state.hash)
    }
}
