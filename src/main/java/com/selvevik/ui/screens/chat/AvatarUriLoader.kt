/*
 * Suspends while the view model resolves an avatar URI for primaryId, passing 160L, then publishes
 * the result through the shared uri state holder.
 */
package com.selvevik.ui.screens.chat

import android.net.Uri

import androidx.compose.runtime.MutableState

internal class AvatarUriLoader(
    private val viewModel: GroupInfoViewModel,
    private val primaryId: String?,
    private val uri: MutableState<Uri?>
) {
    suspend fun load() {
        val avatarUri = viewModel.loadAvatarUri(primaryId, 160L)
        uri.value = avatarUri
    }
}
