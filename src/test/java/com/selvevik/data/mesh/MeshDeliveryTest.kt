/*
 * Drives the mesh fallback end to end under Robolectric. Accounts sign in through StandIn, mesh
 * devices come from MeshTestNetwork, and NSD discovery is fed by hand through announce. Background
 * work is mostly awaited with waitFor polling, and each test stops the MeshManagers it enabled.
 */
package com.selvevik.data.mesh

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.data.account.AccountManager
import com.selvevik.data.network.NetworkMonitor
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.prefs.dataStore
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.notification.NotificationHelper
import com.selvevik.util.Strings
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uniffi.messenger.MessengerApi
import uniffi.messenger.MessengerException

/**
 * Two devices in one JVM (MeshTestNetwork), each with its own MeshManager, transports and keystore
 * storage, for two accounts of the app's AccountManager on one stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeshDeliveryTest {
    /**
     * Holds each test's databases and device storage directories.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun installStrings() = Strings.install(app)

    /**
     * Polls check every 20 ms for up to 10 seconds. After that, Kotlin's check throws
     * IllegalStateException naming what was awaited.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!check()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    @Test
    fun aMessageSentOfflineWaitsInTheOutboxAndReachesThePeersChatOverTheMesh() = runBlocking<Unit> {
        val server = "wss://mesh-delivery.test/ws"
        val alice = StandIn.signIn(server, "+4792000001", tmp.root)
        val bob = StandIn.signIn(server, "+4792000002", tmp.root)
        // Clears the shared DataStore first, so the only accounts AccountManager finds are the two
        // added next.
        app.dataStore.edit { it.clear() }
        val prefs = UserPreferences(app)
        prefs.addOrUpdateAccount(bob)
        prefs.addOrUpdateAccount(alice)
        val manager = AccountManager(prefs, ChatLocalPrefs(app), NotificationHelper(app), NetworkMonitor(app), app)
        manager.initialize()
        val (aliceSession, bobSession) = listOf(alice, bob).map { manager.getSession(it.accountKey)!! }
        // Both sessions must report a live connection before the chat is created.
        // connectionState.first { it } suspends until the state is true, bounded by 10 seconds.
        withTimeout(10_000) { listOf(aliceSession, bobSession).forEach { s -> s.connectionState.first { it } } }
        val repository = MessengerRepository(manager, NetworkMonitor(app), app)
        val chatId = repository.createChat("private", "", listOf(bob.userId))!!
        // Separate storage directories give the two devices separate mesh secrets while they share
        // one Application.
        val aliceMesh = MeshTestNetwork.device(app, File(tmp.root, "alice-device"))
        val bobMesh = MeshTestNetwork.device(app, File(tmp.root, "bob-device"))
        // Permissions are granted on the shared Application, so this one grant also covers
        // bobMesh.
        shadowOf(app).grantPermissions(*aliceMesh.requiredPermissions())
        aliceMesh.enable(aliceSession.api).getOrThrow()
        bobMesh.enable(bobSession.api).getOrThrow()

        // Alice's connection is down and no neighbour is in sight: the app queues the message, and
        // with the mesh on the core keeps it in the mesh outbox.
        aliceSession.connectionState.value = false
        assertFalse(repository.sendMessage(chatId, "sent without a network"))
        // The message is stored as pending and the outbox holds exactly 1 entry. Replaying it
        // sends 0, because no peer is visible yet.
        assertEquals("pending", repository.getMessages(chatId).first().last().status)
        assertEquals(1uL, aliceMesh.outboxLen())
        assertEquals(0uL, aliceMesh.replayOutbox())

        // Alice's NSD discovery finds Bob's service and connects to his device.
        val bobHex = MeshTestNetwork.hex(bobSession.api.meshMyDeviceId())
        // Only Bob's device is announced, together with its device id as hex.
        MeshTestNetwork.announce(app, bobMesh to bobHex)

        // The new peer replays the outbox to Bob's device; his core posts it, and it reaches his chat.
        waitFor("the outbox to drain") { aliceMesh.outboxLen() == 0uL }
        // By now Bob's device is Alice's only visible peer.
        assertEquals(listOf(bobHex), aliceMesh.visiblePeers().map { it.deviceIdHex })
        // Polls Bob's mesh inbox until a drained entry carries this text in this chat.
        waitFor("Bob's mesh inbox") { bobMesh.drainInbox().any { it.plainText == "sent without a network" && it.chatId == chatId } }
        waitFor("Bob's chat") { bobSession.messages.value[chatId].orEmpty().any { it.textContent == "sent without a network" } }

        aliceMesh.stop()
        bobMesh.stop()
        // After stop, the manager must report that it is not running.
        assertFalse(aliceMesh.isRunning())
    }

    @Test
    fun twoDevicesThatFindEachOtherAtOnceKeepOneLink() {
        // Each pair holds a mesh device, enabled on its own account's MessengerApi and database,
        // and that device's id as hex.
        val (dave, erin) = listOf("+4792000004", "+4792000005").map { phone ->
            val user = StandIn.signIn("wss://mesh-crossed.test/ws", phone, tmp.root)
            val api = MessengerApi(user.serverUrl, File(tmp.root, "$phone.db").path)
            assertTrue(api.initSession(user.accessToken, null, null, null, null))
            val mesh = MeshTestNetwork.device(app, File(tmp.root, "$phone-device"))
            shadowOf(app).grantPermissions(*mesh.requiredPermissions())
            mesh.enable(api).getOrThrow()
            mesh to MeshTestNetwork.hex(api.meshMyDeviceId())
        }
        // Both dial, so each side holds a dialed and an accepted socket; both keep the same one.
        MeshTestNetwork.announce(app, dave, erin)
        // Counts connected peers from each device's nsd transport. single throws unless exactly
        // one transport is named nsd.
        val links = { listOf(dave, erin).map { (mesh, _) -> mesh.diagnostics().single { it.transportName == "nsd" }.connectedPeers } }
        waitFor("both links") { links() == listOf(1, 1) }
        // Holding for 500 ms and checking again shows that the count stays at one per side and
        // does not just pass through it.
        Thread.sleep(500)
        assertEquals(listOf(1, 1), links())
        assertEquals(listOf(erin.second), dave.first.visiblePeers().map { it.deviceIdHex })
        dave.first.stop()
        erin.first.stop()
    }

    @Test
    fun theMeshStartsOnlyWithItsPermissionsAndTethersOnlyThroughAVisibleDevice() {
        val carol = StandIn.signIn("wss://mesh-rules.test/ws", "+4792000003", tmp.root)
        val api = MessengerApi(carol.serverUrl, File(tmp.root, "carol.db").path)
        assertTrue(api.initSession(carol.accessToken, null, null, null, null))
        val mesh = MeshTestNetwork.device(app, File(tmp.root, "carol-device"))
        // Before any grant, enable fails with this message and leaves the mesh stopped.
        assertEquals("mesh: required runtime permissions are missing", mesh.enable(api).exceptionOrNull()?.message)
        assertFalse(mesh.isRunning())
        shadowOf(app).grantPermissions(*mesh.requiredPermissions())
        mesh.enable(api).getOrThrow()
        assertTrue(mesh.isRunning())

        // Four hex digits are 2 bytes, so the length check fails. 64 hex digits are 32 bytes and
        // pass it, but no such device has been seen, so the core answers with a Protocol error.
        assertEquals("device id must be exactly 32 bytes", mesh.requestTether("ab01", 60u).exceptionOrNull()?.message)
        val unseen = mesh.requestTether("ab".repeat(32), 60u).exceptionOrNull()
        assertTrue("$unseen", unseen is MessengerException.Protocol && "not visible" in unseen.message!!)
        mesh.stop()
    }
}
