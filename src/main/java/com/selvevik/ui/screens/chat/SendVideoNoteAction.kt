/*
 * Adapts a recorded video file into a view model send call, passing its absolute path, duration in
 * milliseconds and size unchanged.
 */
package com.selvevik.ui.screens.chat

import java.io.File

internal class SendVideoNoteAction(
    private val viewModel: ChatViewModel
) : (File, Int, Int) -> Unit {
    override fun invoke(file: File, durationMs: Int, fileSize: Int) {
        viewModel.sendVideoNoteMessage(file.absolutePath, durationMs, fileSize)
    }
}
