/*
 * Asks the repository to make one avatar primary within the view model's chat.
 */
package com.selvevik.ui.screens.chat

internal suspend fun GroupInfoViewModel.setPrimaryAvatarRequest(avatarId: String) =
    repository.chatAvatarSetPrimary(chatId, avatarId)
