package com.selvevik.ui.screens.chat

import kotlinx.coroutines.delay

/**
 * Keeps a live-location message moving: posts the latest known position immediately, then
 * every 20 sec until `livePeriodSecs` have passed since [startMs].
 */
internal suspend fun ChatViewModel.runLiveLocation(msgId: Long, startMs: Long, livePeriodSecs: Int) {
    try {
        // Example: a period of 60 sec allows sends at about 0, 20 and 40 sec after start; the
        // check runs before each send, so no position goes out past the period.
        while (System.currentTimeMillis() - startMs < livePeriodSecs * 1000L) {
            // A failed location lookup just skips this round.
            val pos = runCatching { latestKnownLocation() }.getOrNull()
            if (pos != null) {
                // No position means no update this round, and the loop still waits 20 sec before
                // trying again.
                repository.locationsUpdateLive(msgId, pos.first, pos.second)
            }
            delay(20_000L)
        }
    } finally {
        // Drop the registration whether the timer finished naturally or the job failed or
        // was cancelled early.
        liveLocationJobs.remove(msgId)
    }
}
