/*
 * Callback that receives an image path string and ignores it entirely.
 */
package com.selvevik.ui.screens.chat

private object ChatScreenKtMessageBubble5 : (String) -> Unit {
    override fun invoke(imagePath: String) {
        // No-op
    }
}
