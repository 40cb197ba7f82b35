/*
 * Suspends while the view model yields an avatar Uri, which may be null.
 */
package com.selvevik.ui.screens.profile

import android.net.Uri

private class AvatarUriLoader(
    private val viewModel: EditProfileViewModel,
) {
    suspend fun invoke(key: String, seed: Long): Uri? = viewModel.loadAvatarUri(key, seed)
}
