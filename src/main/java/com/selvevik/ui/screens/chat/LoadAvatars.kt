/*
 * Fetches the avatar list for the view model's current chat from its repository.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.AvatarInfo

internal suspend fun GroupInfoViewModel.loadAvatars(): List<AvatarInfo> =
    repository.chatAvatarList(chatId)
