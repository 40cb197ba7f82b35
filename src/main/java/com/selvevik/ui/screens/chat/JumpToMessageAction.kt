/*
 * Click handler for a menu item: it closes the menu, passes the item's message id to
 * onJumpToMessage, and then calls onDismiss.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class JumpToMessageAction(
  private val onJumpToMessage: ((Long) -> Unit),
  private val current: ViewerMediaItem,
  private val onDismiss: () -> Unit,
  private val menuOpen: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    menuOpen.value = false
    onJumpToMessage(current.messageId)
    onDismiss()
  }
}
