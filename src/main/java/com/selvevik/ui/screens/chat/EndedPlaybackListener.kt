/*
 * Player listener that calls onEnded only when playback reaches STATE_ENDED and ignores every
 * other state.
 */
package com.selvevik.ui.screens.chat

import androidx.media3.common.Player

internal class EndedPlaybackListener(
    private val onEnded: () -> Unit,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) onEnded()
    }
}
