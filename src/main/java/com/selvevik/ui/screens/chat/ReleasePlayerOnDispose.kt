package com.selvevik.ui.screens.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/** Releases the player when the effect leaves the composition. */
internal class ReleasePlayerOnDispose(private val player: ExoPlayer) : DisposableEffectResult {
  /**
   * The effect owns the player, so it must not be used after dispose.
   */
  override fun dispose() = player.release()
}
