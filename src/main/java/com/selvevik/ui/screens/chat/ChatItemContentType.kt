/*
 * Maps a list index to its item's content type via the supplied per-item function.
 */
package com.selvevik.ui.screens.chat

class ChatItemContentType(
  private val contentType: (Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
