/*
 * Effect cleanup for an inline video-note player that detaches the ended listener, then releases
 * the ExoPlayer, which must not be used afterwards.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class InlineVideoNotePlayerDisposable(
    private val player: ExoPlayer,
    private val listener: EndedPlaybackListener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
        player.release()
    }
}
