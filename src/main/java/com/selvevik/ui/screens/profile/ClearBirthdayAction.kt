/*
 * Click handler that clears the birthday by passing null to setBirthday.
 */
package com.selvevik.ui.screens.profile

internal class ClearBirthdayAction(
    private val viewModel: EditProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.setBirthday(null)
    }
}
