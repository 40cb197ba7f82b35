package com.selvevik.ui.screens.chat

import android.content.Context
import android.location.LocationManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.repository.MessengerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import uniffi.messenger.PollVoter
import uniffi.messenger.UserBrief

class ChatViewModel(
    val repository: MessengerRepository,
    private val appContext: Context,
    val chatId: Long,
) : ViewModel() {

    // ─── Live location ───────────────────────────────────────────────────────

    private val liveLocationJobs = mutableMapOf<Long, Job>()

    fun startLiveLocation(msgId: Long, livePeriodSecs: Int) {
        if (liveLocationJobs.containsKey(msgId)) return
        val startedAt = System.currentTimeMillis()
        // The job is stored before it runs, so a second start for the same message returns early;
        // the deadline is taken from the call time, not from when the IO coroutine actually
        // begins.
        liveLocationJobs[msgId] = viewModelScope.launch(Dispatchers.IO) {
            val endsAt = startedAt + livePeriodSecs.toLong() * 1000L

            // Initial immediate update
            val initialFix = latestKnownLocation()
            if (initialFix != null) {
                // Send failures are swallowed so one failed update does not end the live session.
                runCatching {
                    repository.locationsUpdateLive(msgId, initialFix.first, initialFix.second, null)
                }
            }

            // Cadence: 3 s for sessions up to 30 min, 15 s for longer ones
            val intervalMs = if (livePeriodSecs <= 1800) 3_000L else 15_000L
            // The loop checks the deadline only after each delay, so the last update can land up
            // to one interval past endsAt, e.g. 3 s late for a 30‑minute session.
            while (System.currentTimeMillis() < endsAt) {
                kotlinx.coroutines.delay(intervalMs)
                // When no provider has a fix, this tick is skipped rather than ending the session.
                val fix = latestKnownLocation() ?: continue
                runCatching {
                    repository.locationsUpdateLive(msgId, fix.first, fix.second, null)
                }
            }
            // Expiry — stop
            runCatching { repository.locationsStopLive(msgId) }
            // Removes its own entry after natural expiry so a later start for this message can
            // launch again; a cancelled job never reaches here.
            liveLocationJobs.remove(msgId)
        }
    }

    fun stopLiveLocation(msgId: Long) {
        // Cancels first so no further updates follow the stop request; the stop is sent even when
        // no job was registered.
        liveLocationJobs.remove(msgId)?.cancel()
        viewModelScope.launch {
            repository.locationsStopLive(msgId)
        }
    }

    @Suppress("MissingPermission")
    private fun latestKnownLocation(): Pair<Double, Double>? {
        val lm = appContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { lm.isProviderEnabled(it) }
        // Among the enabled providers' cached fixes, the one with the smallest accuracy radius
        // wins; null when none has a fix.
        return providers
            .mapNotNull { lm.getLastKnownLocation(it) }
            .minByOrNull { it.accuracy }
            ?.let { it.latitude to it.longitude }
    }

    // ─── Chat actions ─────────────────────────────────────────────────────

    /**
     * Wraps [block] so that a chat action (e.g. "typing") is kept alive as a background heartbeat
     * for the duration of the call and ended automatically when the call returns.
     */
    private suspend inline fun <T> withChatAction(action: String, block: suspend () -> T): T {
        val heartbeat = viewModelScope.launch { repository.chatActionHeartbeat(chatId, action) }
        return try {
            block()
        } finally {
            heartbeat.cancel()
            // Ending is launched in viewModelScope, not awaited, so it still runs when the caller
            // was cancelled and the finally block cannot suspend.
            viewModelScope.launch { repository.endChatAction(chatId, action) }
        }
    }

    // ─── Poll & Task list sending ─────────────────────────────────────────

    fun sendPollMessage(
        question: String,
        options: List<String>,
        pollType: String,
        allowsMultipleAnswers: Boolean,
        correctOption: Int?,
        explanation: String?,
        isPublic: Boolean = false,
    ) {
        viewModelScope.launch {
            repository.sendPollMessage(
                chatId, question, options, pollType, allowsMultipleAnswers,
                correctOption, explanation, isPublic
            )
        }
    }

    /**
     * Blocks the calling thread until the repository returns.
     */
    fun pollVoters(msgId: Long): List<PollVoter> = runBlocking {
        repository.pollVoters(msgId)
    }

    fun sendTaskListMessage(
        title: String,
        taskTitles: List<String>,
        taskDescriptions: List<String?>,
        priorities: List<String>,
    ) {
        viewModelScope.launch {
            repository.sendTaskListMessage(chatId, title, taskTitles, taskDescriptions, priorities)
        }
    }

    // ─── Reaction sending ─────────────────────────────────────────────────

    fun sendReaction(msgId: Long, emojiId: String, emojiType: String, remove: Boolean = false) {
        viewModelScope.launch {
            repository.sendReaction(chatId, msgId, emojiId, emojiType, remove)
        }
    }

    /**
     * One-shot fetch of the users who reacted to a message with [emojiId]/[emojiType].
     */
    fun getReactionsList(
        msgId: Long,
        emojiId: String,
        emojiType: String,
        limit: Long = 50L,
        offset: Long = 0L,
    ): List<UserBrief> = runBlocking {
        // Blocks the calling thread until the repository returns; defaults fetch the first 50
        // users.
        repository.getReactionsList(chatId, msgId, emojiId, emojiType, limit, offset)
    }

}
