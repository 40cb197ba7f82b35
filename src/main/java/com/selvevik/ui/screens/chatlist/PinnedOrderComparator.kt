package com.selvevik.ui.screens.chatlist

import androidx.compose.runtime.State
import uniffi.messenger.ChatInfo

private class PinnedOrderComparator(val pinnedOrder: State<List<Long>>) : Comparator<ChatInfo> {
    override fun compare(a: ChatInfo, b: ChatInfo): Int {
        // Chats missing from the pinned order sort after all pinned ones.
        val ai = pinnedOrder.value.indexOf(a.id).takeIf { it >= 0 } ?: Int.MAX_VALUE
        val bi = pinnedOrder.value.indexOf(b.id).takeIf { it >= 0 } ?: Int.MAX_VALUE
        return ai.compareTo(bi)
    }

}
