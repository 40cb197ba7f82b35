/*
 * Binds the chat ID to the group info callback as a no-argument action.
 */
package com.selvevik.ui.screens.chat

internal class OpenGroupInfoAction(
    private val onGroupInfo: (Long) -> Unit,
    private val chatId: Long,
) : () -> Unit {
    override fun invoke() {
        onGroupInfo(chatId)
    }
}
