package com.selvevik.ui.screens.profile

/** Starts a call through the view model. */
private class StartCallHandler(
    private val viewModel: PeerProfileViewModel,
) : (Boolean) -> Unit {
    /**
     * The flag selects a video call when true, a voice call when false.
     */
    override fun invoke(video: Boolean) {
        viewModel.startCall(video)
    }
}
