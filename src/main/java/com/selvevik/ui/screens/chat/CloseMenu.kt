/*
 * Callback that closes the menu by setting its shared open flag to false.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class CloseMenu(
  private val menuOpen: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    menuOpen.value = false
  }
}
