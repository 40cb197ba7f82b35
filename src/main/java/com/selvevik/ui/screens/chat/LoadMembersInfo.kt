/*
 * Fetches member info for the view model's current chat from its repository.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.ChatMembersInfo

internal suspend fun GroupInfoViewModel.loadMembersInfo(): ChatMembersInfo =
    repository.chatMembersList(chatId)
