/*
 * Wraps the view model's startCall as a callback taking the video flag.
 */
package com.selvevik.ui.screens.chat

internal fun CallStarterStartCall(
    viewModel: ChatViewModel,
): (Boolean) -> Unit = { video -> viewModel.startCall(video) }
