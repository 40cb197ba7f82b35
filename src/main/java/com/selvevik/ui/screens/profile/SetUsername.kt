/*
 * Adapts the view model's username setter to a plain (String) -> Unit callback.
 */
package com.selvevik.ui.screens.profile

class SetUsername(private val viewModel: EditProfileViewModel) : Function1<String, Unit> {
    override fun invoke(it: String) {
        viewModel.setUsername(it)
    }
}
