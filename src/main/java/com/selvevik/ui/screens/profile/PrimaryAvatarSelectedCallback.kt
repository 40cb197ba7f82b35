/*
 * Makes the chosen avatar primary through the view model, then closes the gallery by setting its
 * flag false.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.runtime.MutableState

private class PrimaryAvatarSelectedCallback(
    private val viewModel: EditProfileViewModel,
    private val showGallery: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.setPrimaryAvatar(id)
        showGallery.value = false
    }
}
