/*
 * Maps a list index to its item's key via the supplied per-item key function.
 */
package com.selvevik.ui.screens.chat

class ChatItemKey(
  private val key: (Any) -> Any,
  private val items: List<Any>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
