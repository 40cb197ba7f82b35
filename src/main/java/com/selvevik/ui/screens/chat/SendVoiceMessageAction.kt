package com.selvevik.ui.screens.chat

import java.io.File

/**
 * Forwards a finished voice note to [ChatViewModel.sendVoiceMessage], passing the
 * file's absolute path together with its duration and waveform.
 */
internal class SendVoiceMessageAction(
    private val viewModel: ChatViewModel
) : (File, Int, ByteArray) -> Unit {
    override fun invoke(file: File, duration: Int, waveform: ByteArray) {
        // Only the path is passed on. The file must still exist when the view model reads it.
        viewModel.sendVoiceMessage(file.absolutePath, duration, waveform)
    }
}
