/*
 * Runs the application's start-up and its background sync worker under Robolectric, against
 * accounts created through StandIn. The first test plants a crash and old single-account settings,
 * then calls onCreate twice. It checks what the first start does and what the second leaves alone.
 * The second test checks that SyncWorker delivers one account's queued message while another
 * account fails.
 */
package com.selvevik

import android.app.NotificationManager
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.selvevik.data.StandIn
import com.selvevik.data.prefs.dataStore
import com.selvevik.notification.NotificationHelper
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.buildWorker
import com.selvevik.testing.waitFor
import com.selvevik.worker.SyncWorker
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** MessengerApp's start-up, run as Android runs it, and the background sync of its accounts. */
@RunWith(RobolectricTestRunner::class)
class AppStartupTest {
    private val tmp = TemporaryFolder()

    /**
     * FreshInstall is the outer rule, so the temporary folder is created inside a fresh install
     * and deleted before that install's own teardown.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(tmp)

    private val app: MessengerApp = ApplicationProvider.getApplicationContext()

    /**
     * Each replayed crash appears as one entry under this tag, which is how the test tells whether
     * a start replayed anything.
     */
    private fun crashReports() = ShadowLog.getLogsForTag("FatalUncaught")

    @Test
    fun startUpReplaysTheLastCrashOnceAndReconnectsTheMigratedAccount() = runBlocking<Unit> {
        // The start Robolectric ran installed the crash handler: a crash now is kept for the next start.
        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread.currentThread(), IllegalStateException("x".repeat(20_000)))
        // A single-account install of an older version.
        val account = StandIn.signIn("wss://startup.app.test/ws", "+4793000001", tmp.root)
        // These three keys are the older single-account settings, which start-up moves into the
        // account list checked below.
        app.dataStore.edit {
            it[stringPreferencesKey("access_token")] = account.accessToken
            it[longPreferencesKey("user_id")] = account.userId
            it[stringPreferencesKey("server_url")] = account.serverUrl
        }

        app.onCreate()

        val report = crashReports().single().msg
        // The 20,000-character message comes back cut to its first 16,000 characters plus the
        // 12-character marker, for 16,012 in all.
        assertEquals(16_000 + "…[truncated]".length, report.length)
        // Replaying deletes the stored file, which is what stops the second start from logging the
        // crash again.
        assertFalse(File(app.cacheDir, "last_crash.log").exists())
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications!!.getNotificationChannel(NotificationHelper.CHANNEL_MESSAGES))
        // The call returns a future. single() also proves that exactly one job is registered under
        // the prefetch name.
        val prefetch = WorkManager.getInstance(app).getWorkInfosForUniqueWork("messenger_update_prefetch").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, prefetch.state)
        // Connecting continues after onCreate returns, so the test polls instead of checking once.
        waitFor("the migrated account to connect") {
            app.accountManager.getSession(account.accountKey)?.connectionState?.value == true
        }
        // The migrated account is the only entry, so migration added no duplicate.
        assertEquals(listOf(account.accountKey), app.prefs.accounts.first().map { it.accountKey })

        // The next start replays nothing and keeps the prefetch schedule it found.
        app.onCreate()
        assertEquals(1, crashReports().size)
        // The same work id shows that the second start left the existing schedule in place rather
        // than replacing it.
        assertEquals(prefetch.id, WorkManager.getInstance(app).getWorkInfosForUniqueWork("messenger_update_prefetch").get().single().id)
    }

    @Test
    fun syncFlushesTheOtherAccountsWhenOneFails() = runBlocking<Unit> {
        val url = "wss://sync.app.test/ws"
        val rejected = StandIn.signIn(url, "+4793000002", tmp.root)
        val good = StandIn.signIn(url, "+4793000003", tmp.root)
        // The first account is stored with its token replaced, so syncing it fails. The second
        // keeps its real token.
        app.prefs.addOrUpdateAccount(rejected.copy(accessToken = "revoked"))
        app.prefs.addOrUpdateAccount(good)
        // Connecting the good account gives the test a live API for setting up the chat and
        // checking delivery.
        val session = app.accountManager.connectAccount(good)
        val chat = session.api.createChat("private", "", listOf(rejected.userId))
        // The message is only queued here, so it reaches the server only if the worker flushes it.
        session.api.queueMessage(chat, "sent while offline")

        // doWork is called directly on the built worker, so its result is checked without
        // WorkManager scheduling anything.
        val worker = buildWorker<SyncWorker>(app)

        // The failing account asks for a retry; the other's queued message went out anyway.
        assertEquals(ListenableWorker.Result.retry(), worker.doWork())
        // single() also shows the queued message went out exactly once.
        assertEquals("sent while offline", session.api.getMessages(chat, 10).single().textContent)
    }
}
