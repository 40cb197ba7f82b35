package com.selvevik.ui.screens.chat

/**
 * Unpins the current message.
 */
internal fun unpinMessageAction(viewModel: ChatViewModel, currentPid: Long): () -> Unit = {
    viewModel.unpinMessage(currentPid)
}
