package com.selvevik.ui.screens.chat

/**
 * Downloads a video note file by id through the chat's repository.
 */
internal class VideoNoteDownloader(
    private val viewModel: com.selvevik.ui.screens.chat.ChatViewModel,
) : suspend (String) -> ByteArray {
    /**
     * Opt-in is required because fileDownload is marked with the FileApi annotation.
     */
    @OptIn(com.selvevik.data.repository.FileApi::class)
    override suspend fun invoke(id: String): ByteArray = viewModel.repository.fileDownload(id)
}
