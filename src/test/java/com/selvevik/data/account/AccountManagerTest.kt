/*
 * Builds AccountManager directly from its dependencies on an emptied DataStore and checks what
 * initialize does with a saved account. A valid account connects, becomes active, exposes its user
 * id, and reconnects when asked. An account whose token the server rejects is reported through
 * sessionInvalidated, has no session, and stays in the list marked invalidated. Each test uses its
 * own server URL, so server-side state does not carry between them.
 */
package com.selvevik.data.account

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.data.network.NetworkMonitor
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.prefs.dataStore
import com.selvevik.notification.NotificationHelper
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountManagerTest {
    /**
     * This folder holds the sign-in database files that StandIn.signIn writes.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The test and the manager share this preferences object, so accounts saved here are what
     * initialize reads.
     */
    private val prefs by lazy { UserPreferences(context) }

    /**
     * Each call builds a new manager that holds nothing until initialize runs.
     */
    private fun manager() =
        AccountManager(prefs, ChatLocalPrefs(context), NotificationHelper(context), NetworkMonitor(context), context)

    /**
     * The test clears DataStore first; otherwise accounts saved by another test would be loaded
     * too.
     */
    @Before
    fun clearPrefs() = runBlocking<Unit> { context.dataStore.edit { it.clear() } }

    @Test
    fun savedAccountConnectsToTheStandInAndReconnects() = runBlocking<Unit> {
        val account = StandIn.signIn("wss://reconnect.account.test/ws", "+4792000001", tmp.root)
        prefs.addOrUpdateAccount(account)
        val manager = manager()
        manager.initialize()

        val session = manager.getSession(account.accountKey)!!
        // first { it } suspends until the connection state is true, or fails after 10 seconds.
        withTimeout(10_000) { session.connectionState.first { it } }
        // The only saved account becomes the active one.
        assertEquals(account.accountKey, manager.activeAccountKey.value)
        assertEquals(account.userId, withTimeout(10_000) { manager.currentUserId.first { it != null } })

        // Forcing the state to false gives reconnectActiveAccount a dropped connection to restore;
        // the test then waits for true again.
        session.connectionState.value = false
        manager.reconnectActiveAccount()
        withTimeout(10_000) { session.connectionState.first { it } }
    }

    @Test
    fun accountTheServerRejectsIsInvalidated() = runBlocking<Unit> {
        val account = StandIn.signIn("wss://rejected.account.test/ws", "+4792000002", tmp.root)
        // The saved copy carries a token the server does not accept.
        prefs.addOrUpdateAccount(account.copy(accessToken = "revoked"))
        val manager = manager()
        // UNDISPATCHED starts collecting before initialize runs, so the invalidation event cannot
        // be emitted before anyone listens.
        val invalidated = async(start = CoroutineStart.UNDISPATCHED) { manager.sessionInvalidated.first() }
        manager.initialize()

        // wasActive is true because the rejected account was the only one, and therefore active.
        assertEquals(SessionInvalidatedEvent(account.accountKey, wasActive = true), withTimeout(10_000) { invalidated.await() })
        assertNull(manager.getSession(account.accountKey))
        // The account is kept in the list with its invalidated flag set rather than removed.
        assertTrue(prefs.accounts.first().single().isInvalidated)
    }
}
