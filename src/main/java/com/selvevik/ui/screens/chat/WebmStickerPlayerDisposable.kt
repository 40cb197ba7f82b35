/*
 * DisposableEffect result that releases the ExoPlayer when the effect leaves composition.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class WebmStickerPlayerDisposable(
    private val player: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() = player.release()
}
