/*
 * Does nothing while showMediaGallery is false.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.State

internal fun MediaGalleryToggle(
    viewModel: ChatViewModel,
    onOpenMediaGallery: ((Long) -> Unit)?,
    chatId: Long,
    showMediaGallery: State<Boolean>,
) {
    // Otherwise it toggles the gallery through the view model and then passes chatId to the
    // callback, if one was given.
    if (!showMediaGallery.value) return
    viewModel.toggleMediaGallery()
    onOpenMediaGallery ?.invoke(chatId)
}
