/*
 * Ignores the tap Offset and runs the callback tapCb holds at tap time.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

private class ChatScreenKtMessageBubble324113(private val tapCb: State<() -> Unit>) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        tapCb.value()
    }
}
