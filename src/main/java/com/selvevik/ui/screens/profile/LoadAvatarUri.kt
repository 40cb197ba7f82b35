/*
 * A suspending function wrapper around the view model's avatar lookup; a null result passes
 * through.
 */
package com.selvevik.ui.screens.profile

import android.net.Uri

class LoadAvatarUri(private val viewModel: EditProfileViewModel) {
    suspend operator fun invoke(uuid: String, version: Long): Uri? = viewModel.loadAvatarUri(uuid, version)
}
