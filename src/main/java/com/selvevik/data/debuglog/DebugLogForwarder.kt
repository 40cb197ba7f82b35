/*
 * Forwards new in-process log entries to the active account session's remote debug log on a fixed
 * interval. start launches one loop on an IO supervisor scope. Each tick checks the preference and
 * looks for a connected session, then keeps the snapshot entries newer than a high-water id. It
 * sets the session metadata, enqueues the mapped entries and drains the queue with a bounded
 * number of flush calls.
 */
package com.selvevik.data.debuglog

import android.os.Build
import android.util.Log

import com.selvevik.data.account.AccountManager
import com.selvevik.data.account.AccountSession
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.util.AppLogger

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import uniffi.messenger.DebugLogEntry

/**
 * Background loop that every few seconds takes the new entries from the
 * in-process [AppLogger] ring buffer, enqueues them through the active
 * session's debug-log API and then flushes that queue. It does nothing
 * while remote logging is disabled or no connected session exists.
 */
@Singleton
class DebugLogForwarder @Inject constructor(
    private val accountManager: AccountManager,
    private val prefs: UserPreferences,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var loopJob: Job? = null
    /**
     * Id of the last entry handed to a successful enqueue; entries at or below it are skipped. It
     * starts at 0, so the first tick takes every entry in the snapshot.
     */
    @Volatile private var lastForwardedId = 0L

    fun start() {
        // Keeps repeated start calls from launching a second loop while one is still active.
        if (loopJob?.isActive == true) return
        loopJob = scope.launch { runLoop() }
    }

    private suspend fun runLoop() {
        while (true) {
            try {
                tick()
            } catch (e: Exception) {
                Log.w("DebugLogForwarder", "tick failed: ${e.message}")
            }
            delay(TICK_MS)
        }
    }

    private suspend fun tick() {
        if (!prefs.isRemoteLogEnabled()) return
        val session = activeConnectedSession() ?: return

        val snapshot = AppLogger.snapshot()
        // Also drops this class's own tag, so its warnings aren't forwarded through itself. For
        // example, with lastForwardedId 40 and snapshot ids 38 to 45, ids 41 to 45 are kept.
        val fresh = snapshot.filter { it.id > lastForwardedId && it.tag !in IGNORED_TAGS }
        if (fresh.isEmpty()) {
            // With nothing new, any backlog left from earlier ticks is still flushed.
            tryFlush(session)
            return
        }

        val mapped = fresh.map { entry ->
            DebugLogEntry(
                ts = entry.timeMs,
                lvl = entry.level.toString(),
                tag = entry.tag,
                msg = entry.message,
            )
        }
        val install = prefs.getOrCreateInstallId()
        withContext(Dispatchers.IO) {
            try {
                // Set session meta before enqueueing the entries.
                session.api.debugLogSetSessionMeta(
                    installId = listOf(install.first.toULong(), install.second.toULong()),
                    deviceId = "",
                    appVersion = "1.0.408",
                    device = "${Build.MANUFACTURER} ${Build.MODEL}",
                    os = "Android ${Build.VERSION.RELEASE}",
                )
                session.api.debugLogEnqueue(mapped)
                // Moves forward only when enqueue succeeds; after a failure the same entries are
                // selected again next tick while the snapshot still holds them.
                lastForwardedId = fresh.last().id
            } catch (e: Exception) {
                Log.w("DebugLogForwarder", "enqueue failed: ${e.message}")
            }
        }
        tryFlush(session)
    }

    /** Loop `flush()` until it returns 0 (backlog drained) or we hit
     *  the per-tick cap. */
    private suspend fun tryFlush(session: AccountSession) {
        withContext(Dispatchers.IO) {
            // At most MAX_FLUSHES_PER_TICK (4) calls; the loop stops early when a call sends
            // nothing or throws.
            for (i in 0 until MAX_FLUSHES_PER_TICK) {
                val sent = try {
                    session.api.debugLogFlush().toLong()
                } catch (e: Exception) {
                    android.util.Log.w("DebugLogForwarder", "flush failed: ${e.message}")
                    return@withContext
                }
                if (sent <= 0) return@withContext
            }
        }
    }

    private suspend fun activeConnectedSession(): AccountSession? {
        val session = accountManager.activeSession.first() ?: return null
        // A session that exists but isn't connected counts as none, so the tick returns without
        // work.
        return if (session.connectionState.value) session else null
    }
}
