package com.selvevik.ui.screens.chat

/**
 * Tells the peers to clear this device's ongoing-activity indicator for [action].
 */
internal suspend fun ChatViewModel.sendCancelAction(action: String) {
    // The action name gets the "cancel:" prefix, as in "cancel:typing", which marks it as a stop
    // for that activity.
    repository.sendChatAction(chatId, "cancel:$action")
}
