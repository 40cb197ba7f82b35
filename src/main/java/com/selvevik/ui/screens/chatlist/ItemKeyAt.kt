/*
 * Turns a per-chat key function into an index lookup over the given list. The index must be in
 * range.
 */
package com.selvevik.ui.screens.chatlist

import uniffi.messenger.ChatInfo

internal class ItemKeyAt(
    private val key: (ChatInfo) -> Any,
    private val items: List<ChatInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
