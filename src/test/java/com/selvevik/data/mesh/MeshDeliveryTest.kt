package com.selvevik.data.mesh

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import androidx.test.core.app.ApplicationProvider
import com.selvevik.util.Strings
import com.sun.jna.Library
import com.sun.jna.Native
import java.io.File
import java.net.InetAddress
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
import uniffi.messenger.FfiConverterString
import uniffi.messenger.MessengerApi
import uniffi.messenger.MessengerException
import uniffi.messenger.RustBuffer

/**
 * Two devices in one JVM, each with its own MeshManager, transports and keystore storage, on one
 * stand-in server. NSD runs on Robolectric's NsdManager, which keeps the listeners: the test
 * plays the mDNS network between them, and the transports then talk over real local TCP sockets.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeshDeliveryTest {
    private interface StubHook : Library {
        fun messenger_stub_last_code(serverUrl: RustBuffer.ByValue, phone: RustBuffer.ByValue): RustBuffer.ByValue
    }

    @get:Rule
    val tmp = TemporaryFolder()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun installStrings() = Strings.install(app)

    private fun signedIn(server: String, name: String, phone: String): Pair<MessengerApi, Long> {
        val api = MessengerApi(server, File(tmp.root, "$name.db").path)
        val hash = api.authSendCode(phone, emptyList()).phoneCodeHash!!
        val hook = Native.load("messenger_android_native", StubHook::class.java)
        val code = FfiConverterString.lift(hook.messenger_stub_last_code(FfiConverterString.lower(server), FfiConverterString.lower(phone)))
        return api to api.authVerifyCode(phone, code, hash, null, null, null, null).userId!!
    }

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
    fun aMessageQueuedOfflineWaitsInTheOutboxAndReachesThePeerOverTheMesh() {
        val server = "wss://mesh-delivery.test/ws"
        val (alice, _) = signedIn(server, "alice", "+4792000001")
        val (bob, bobId) = signedIn(server, "bob", "+4792000002")
        val chatId = alice.createChat("private", null, listOf(bobId))
        val aliceMesh = device("alice-device")
        val bobMesh = device("bob-device")
        shadowOf(app).grantPermissions(*aliceMesh.requiredPermissions())
        aliceMesh.enable(alice).getOrThrow()
        bobMesh.enable(bob).getOrThrow()
        val nsd = bobMesh.diagnostics().single { it.transportName == "nsd" }

        // Offline, no neighbour yet: the message the app queues waits in the mesh outbox.
        alice.queueMessage(chatId, "sent without a network")
        assertEquals(1uL, aliceMesh.outboxLen())
        assertEquals(0uL, aliceMesh.replayOutbox())

        // Alice's NSD discovery finds Bob's service and resolves it to his local socket.
        val bobHex = bob.meshMyDeviceId().joinToString("") { "%02x".format(it) }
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
            port = nsd.extra.getValue("server_port").toInt()
            setAttribute("did", bobHex)
        }
        shadowNsd.getResolveListeners(found)!!.forEach { it.onServiceResolved(resolved) }

        // The new peer replays the outbox to Bob's device; his core posts it to the chat.
        waitFor("the outbox to drain") { aliceMesh.outboxLen() == 0uL }
        assertEquals(listOf(bobHex), alice.meshVisiblePeers().map { it.deviceIdHex })
        waitFor("Bob's mesh inbox") { bobMesh.drainInbox().any { it.plainText == "sent without a network" && it.chatId == chatId } }
        assertTrue(bob.getMessages(chatId, 10).any { it.textContent == "sent without a network" })

        aliceMesh.stop()
        bobMesh.stop()
        assertFalse(aliceMesh.isRunning())
    }

    @Test
    fun theMeshStartsOnlyWithItsPermissionsAndTethersOnlyThroughAVisibleDevice() {
        val (api, _) = signedIn("wss://mesh-rules.test/ws", "carol", "+4792000003")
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
