package com.selvevik.ui.screens.profile

// Notifications toggle; the new switch value is ignored, the ViewModel flips the mute state.
internal class MuteToggleAction(
    private val viewModel: PeerProfileViewModel,
) : (Boolean) -> Unit {
    /**
     * The switch value is ignored, so a stale value cannot set the wrong state; toggleMute decides
     * the new state.
     */
    override fun invoke(p1: Boolean) {
        viewModel.toggleMute()
    }
}
