/*
 * Click handler that flips the shared uiVisible flag on each call.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ToggleUiVisible(
  private val uiVisible: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    uiVisible.value = !uiVisible.value
  }
}
