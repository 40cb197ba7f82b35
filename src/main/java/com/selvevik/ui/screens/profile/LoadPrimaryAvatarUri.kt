/*
 * Suspends to ask the view model for the primary avatar's URI by its id, passing 320, and stores
 * the result in the given state.
 */
package com.selvevik.ui.screens.profile

import android.net.Uri
import androidx.compose.runtime.MutableState
import uniffi.messenger.AvatarInfo

internal suspend fun loadPrimaryAvatarUri(
    viewModel: ProfileViewModel,
    primaryAvatar: AvatarInfo,
    uri: MutableState<Uri?>,
): Unit {
    uri.value = viewModel.loadAvatarUri(primaryAvatar.id, 320L)
}
