/*
 * Callback that opens the menu by setting its shared open flag to true.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class OpenMenu(
  private val menuOpen: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    menuOpen.value = true
  }
}
