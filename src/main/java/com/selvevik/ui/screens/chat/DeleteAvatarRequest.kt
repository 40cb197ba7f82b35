/*
 * Deletes one avatar through the view model's repository, passing only its id, not the chat id.
 */
package com.selvevik.ui.screens.chat

internal suspend fun GroupInfoViewModel.deleteAvatarRequest(avatarId: String) =
    repository.chatAvatarDelete(avatarId)
