/*
 * Maps an offset to its negation, so -12 becomes 12 and 0 stays 0.
 */
package com.selvevik.ui.screens.chat

private object ChatScreenKtMessageBubble322 : (Int) -> Int {
    override fun invoke(offset: Int): Int = -offset
}
