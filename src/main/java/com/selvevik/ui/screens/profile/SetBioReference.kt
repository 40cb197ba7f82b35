/*
 * Callback that passes each bio string it receives unchanged to setBio.
 */
package com.selvevik.ui.screens.profile

internal class SetBioReference(
    private val viewModel: EditProfileViewModel,
) : (String) -> Unit {
    override fun invoke(bio: String) {
        viewModel.setBio(bio)
    }
}
