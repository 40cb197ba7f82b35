package com.selvevik.ui.screens.chat

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

/** Refreshes the ongoing-activity indicator every 4.5 sec until cancelled. */
internal suspend fun ChatViewModel.heartbeatChatAction(action: String) {
    try {
        while (true) {
            repository.sendChatAction(chatId, action)
            // An interval of 4.5 sec keeps the indicator refreshed while the action lasts; the
            // loop ends only by cancellation.
            delay(4_500)
        }
    } catch (e: CancellationException) {
        // expected stop
    }
}
