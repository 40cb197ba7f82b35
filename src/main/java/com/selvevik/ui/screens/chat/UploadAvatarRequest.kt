/*
 * Uploads the given bytes for the view model's chat and returns the repository's string result.
 */
package com.selvevik.ui.screens.chat

internal suspend fun GroupInfoViewModel.uploadAvatarRequest(jpegBytes: ByteArray): String =
    repository.chatAvatarUpload(chatId, jpegBytes)
