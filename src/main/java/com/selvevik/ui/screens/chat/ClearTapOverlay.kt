/*
 * No-argument callback that passes null to setTapOverlayMessageId for the held tap-overlay state.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ClearTapOverlay(
  private val tapOverlayMessageId: MutableState<Long?>,
) : () -> Unit {
  override fun invoke() = setTapOverlayMessageId(tapOverlayMessageId, null)
}
