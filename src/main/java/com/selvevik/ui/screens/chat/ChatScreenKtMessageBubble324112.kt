/*
 * Ignores the press Offset and calls whichever callback longPressCb holds when the press fires.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

private class ChatScreenKtMessageBubble324112(private val longPressCb: State<() -> Unit>) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        longPressCb.value()
    }
}
