/*
 * Turns a per-chat content type function into the index lookup a lazy list uses. It reads the item
 * at that index, so the index must be in range.
 */
package com.selvevik.ui.screens.chatlist

import uniffi.messenger.ChatInfo

internal class ItemContentTypeAt(
    private val contentType: (ChatInfo) -> Any?,
    private val items: List<ChatInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
