/*
 * Ignores the double-tap Offset and calls whichever callback doubleTapCb holds when it fires.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

private class ChatScreenKtMessageBubble324117(private val doubleTapCb: State<() -> Unit>) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        doubleTapCb.value()
    }
}
