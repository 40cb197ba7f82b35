/*
 * Yields a message's text, or null when it is absent or blank, so that mapNotNull drops it.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.MessageInfo

internal object MessageTextOrNull : (MessageInfo) -> String? {
    override fun invoke(msg: MessageInfo): String? =
        msg.textContent?.takeIf { it.isNotBlank() }
}
