package com.selvevik.data.mesh

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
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
import java.net.InetAddress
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
 * Two devices in one JVM, each with its own MeshManager, transports and keystore storage, for two
 * accounts of the app's AccountManager on one stand-in server. NSD runs on Robolectric's
 * NsdManager, which keeps the listeners: the test plays the mDNS network between the devices, and
 * the transports then talk over real local TCP sockets.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeshDeliveryTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun installStrings() = Strings.install(app)

    /** A device: the app's context with its own private storage, so its own mesh secret. */
    private fun device(name: String): MeshManager {
        val ctx = object : ContextWrapper(app) {
            override fun getNoBackupFilesDir() = File(tmp.root, name).apply { mkdirs() }
        }
        val transport = CompositeMeshTransport(ctx, NearbyMeshTransport(ctx), NsdMeshTransport(ctx), BleMeshTransport(ctx))
        return MeshManager(ctx, transport, DeviceKeystoreImpl(ctx))
    }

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
        app.dataStore.edit { it.clear() }
        val prefs = UserPreferences(app)
        prefs.addOrUpdateAccount(bob)
        prefs.addOrUpdateAccount(alice)
        val manager = AccountManager(prefs, ChatLocalPrefs(app), NotificationHelper(app), NetworkMonitor(app), app)
        manager.initialize()
        val (aliceSession, bobSession) = listOf(alice, bob).map { manager.getSession(it.accountKey)!! }
        withTimeout(10_000) { listOf(aliceSession, bobSession).forEach { s -> s.connectionState.first { it } } }
        val repository = MessengerRepository(manager, NetworkMonitor(app), app)
        val chatId = repository.createChat("private", "", listOf(bob.userId))!!
        val aliceMesh = device("alice-device")
        val bobMesh = device("bob-device")
        shadowOf(app).grantPermissions(*aliceMesh.requiredPermissions())
        aliceMesh.enable(aliceSession.api).getOrThrow()
        bobMesh.enable(bobSession.api).getOrThrow()

        // Alice's connection is down and no neighbour is in sight: the app queues the message, and
        // with the mesh on the core keeps it in the mesh outbox.
        aliceSession.connectionState.value = false
        assertFalse(repository.sendMessage(chatId, "sent without a network"))
        assertEquals("pending", repository.getMessages(chatId).first().last().status)
        assertEquals(1uL, aliceMesh.outboxLen())
        assertEquals(0uL, aliceMesh.replayOutbox())

        // Alice's NSD discovery finds Bob's service and resolves it to his local socket.
        val bobHex = bobSession.api.meshMyDeviceId().joinToString("") { "%02x".format(it) }
        val found = NsdServiceInfo().apply {
            serviceName = "mesh-${bobHex.take(16)}"
            serviceType = "_messenger-mesh._tcp."
        }
        val shadowNsd = shadowOf(app.getSystemService(NsdManager::class.java))
        shadowNsd.getDiscoveryListeners("_messenger-mesh._tcp.")!!.forEach { it.onServiceFound(found) }
        val resolved = NsdServiceInfo().apply {
            serviceName = found.serviceName
            serviceType = found.serviceType
            host = InetAddress.getLoopbackAddress()
            port = bobMesh.diagnostics().single { it.transportName == "nsd" }.extra.getValue("server_port").toInt()
            setAttribute("did", bobHex)
        }
        shadowNsd.getResolveListeners(found)!!.forEach { it.onServiceResolved(resolved) }

        // The new peer replays the outbox to Bob's device; his core posts it, and it reaches his chat.
        waitFor("the outbox to drain") { aliceMesh.outboxLen() == 0uL }
        assertEquals(listOf(bobHex), aliceMesh.visiblePeers().map { it.deviceIdHex })
        waitFor("Bob's mesh inbox") { bobMesh.drainInbox().any { it.plainText == "sent without a network" && it.chatId == chatId } }
        waitFor("Bob's chat") { bobSession.messages.value[chatId].orEmpty().any { it.textContent == "sent without a network" } }

        aliceMesh.stop()
        bobMesh.stop()
        assertFalse(aliceMesh.isRunning())
    }

    @Test
    fun theMeshStartsOnlyWithItsPermissionsAndTethersOnlyThroughAVisibleDevice() {
        val carol = StandIn.signIn("wss://mesh-rules.test/ws", "+4792000003", tmp.root)
        val api = MessengerApi(carol.serverUrl, File(tmp.root, "carol.db").path)
        assertTrue(api.initSession(carol.accessToken, null, null, null, null))
        val mesh = device("carol-device")
        assertEquals("mesh: required runtime permissions are missing", mesh.enable(api).exceptionOrNull()?.message)
        assertFalse(mesh.isRunning())
        shadowOf(app).grantPermissions(*mesh.requiredPermissions())
        mesh.enable(api).getOrThrow()
        assertTrue(mesh.isRunning())

        assertEquals("device id must be exactly 32 bytes", mesh.requestTether("ab01", 60u).exceptionOrNull()?.message)
        val unseen = mesh.requestTether("ab".repeat(32), 60u).exceptionOrNull()
        assertTrue("$unseen", unseen is MessengerException.Protocol && "not visible" in unseen.message!!)
        mesh.stop()
    }
}
