/*
 * Checks that a message sent through MessengerRepository reaches another account on the same
 * server. Alice is signed in via StandIn and saved as the app's only account, so AccountManager
 * opens her session. Bob is only signed in on the server, and his side is read back later through
 * a separate MessengerApi session on its own database file. The repository is built only after
 * Alice's connectionState emits true, so createChat and sendMessage run against a live connection.
 */
package com.selvevik.data.repository

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.data.account.AccountManager
import com.selvevik.data.network.NetworkMonitor
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.prefs.dataStore
import com.selvevik.notification.NotificationHelper
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uniffi.messenger.MessengerApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessengerRepositoryTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aSentMessageReachesTheOtherAccount() = runBlocking<Unit> {
        val server = "wss://send.repository.test/ws"
        val alice = StandIn.signIn(server, "+4793000001", tmp.root)
        val bob = StandIn.signIn(server, "+4793000002", tmp.root)
        // The DataStore outlives a single test in one JVM, so it is cleared before Alice is
        // stored; otherwise accounts saved by earlier tests would still be in it.
        context.dataStore.edit { it.clear() }
        val prefs = UserPreferences(context)
        prefs.addOrUpdateAccount(alice)
        val manager = AccountManager(prefs, ChatLocalPrefs(context), NotificationHelper(context), NetworkMonitor(context), context)
        manager.initialize()
        // first { it } suspends until the connection state is true, and withTimeout fails the test
        // after 10 s instead of letting it hang.
        withTimeout(10_000) { manager.getSession(alice.accountKey)!!.connectionState.first { it } }
        val repository = MessengerRepository(manager, NetworkMonitor(context), context)

        val chatId = repository.createChat("private", "", listOf(bob.userId))!!
        assertTrue(repository.sendMessage(chatId, "hello Bob"))
        // Only the first emission of the messages flow is read, so the last message must already
        // be marked sent by the time sendMessage has returned true.
        assertEquals("sent", repository.getMessages(chatId).first().last().status)

        MessengerApi(server, File(tmp.root, "bob.db").path).use { api ->
            assertTrue(api.initSession(bob.accessToken, null, null, null, null))
            val received = api.getMessages(chatId, 10).last()
            // Comparing pairs checks text and sender in one assertion and shows both values if it
            // fails.
            assertEquals("hello Bob" to alice.userId, received.textContent to received.senderId)
        }
    }
}
