/*
 * Click handler that forwards to the view model's saveProfile with no checks.
 */
package com.selvevik.ui.screens.profile

internal class SaveProfileAction(
    private val viewModel: EditProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.saveProfile()
    }
}
