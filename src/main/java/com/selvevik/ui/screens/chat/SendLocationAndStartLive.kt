package com.selvevik.ui.screens.chat

// Send the location message first so it has an id; live sharing is
// started under that id only when a duration was chosen.
internal suspend fun sendLocationAndStartLive(
    viewModel: ChatViewModel,
    lat: Double,
    lng: Double,
    address: String?,
    liveSecs: Int?,
) {
    // Null from the repository means no message id, so live sharing is skipped even if a duration
    // was given.
    val id = viewModel.repository.sendLocationMessage(
        viewModel.chatId,
        lat,
        lng,
        address,
        null,
        liveSecs,
    )
    if (liveSecs != null && id != null) {
        viewModel.startLiveLocation(id, liveSecs)
    }
}
