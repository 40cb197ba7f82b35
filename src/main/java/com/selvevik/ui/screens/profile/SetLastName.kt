/*
 * Adapts the view model's last-name setter to a plain (String) -> Unit callback.
 */
package com.selvevik.ui.screens.profile

class SetLastName(private val viewModel: EditProfileViewModel) : Function1<String, Unit> {
    override fun invoke(it: String) {
        viewModel.setLastName(it)
    }
}
