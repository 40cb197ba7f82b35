package com.selvevik.ui.screens.chat

/** Downloads a file through the chat's repository. */
internal fun fileDownloader(viewModel: ChatViewModel): suspend (String) -> ByteArray? =
  { path -> viewModel.repository.fileDownload(path) }
