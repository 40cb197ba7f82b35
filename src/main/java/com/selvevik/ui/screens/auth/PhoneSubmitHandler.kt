/*
 * Forwards a submitted phone number to AuthViewModel.sendCode as a function value.
 */
package com.selvevik.ui.screens.auth

internal class PhoneSubmitHandler(
    private val viewModel: AuthViewModel,
) : (String) -> Unit {
    override fun invoke(phone: String) {
        viewModel.sendCode(phone)
    }
}
