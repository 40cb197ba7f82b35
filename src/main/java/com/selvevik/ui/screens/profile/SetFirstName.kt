/*
 * Adapts the view model's first-name setter to a plain (String) -> Unit callback.
 */
package com.selvevik.ui.screens.profile

class SetFirstName(private val viewModel: EditProfileViewModel) : Function1<String, Unit> {
    override fun invoke(it: String) {
        viewModel.setFirstName(it)
    }
}
