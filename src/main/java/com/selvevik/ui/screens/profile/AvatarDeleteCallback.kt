/*
 * Deletes the chosen avatar through the view model, then closes the gallery by setting its flag
 * false.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.runtime.MutableState

private class AvatarDeleteCallback(
    private val viewModel: EditProfileViewModel,
    private val showGallery: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.deleteAvatar(id)
        showGallery.value = false
    }
}
