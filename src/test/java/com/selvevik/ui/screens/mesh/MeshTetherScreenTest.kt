package com.selvevik.ui.screens.mesh

import android.app.Application
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.data.mesh.MeshTestNetwork
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.enter
import com.selvevik.testing.mainActivityRule
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uniffi.messenger.MessengerApi

/** The mesh tether screen from Settings, over the app's mesh; Bob's device is a second mesh in the same JVM. */
@RunWith(RobolectricTestRunner::class)
class MeshTetherScreenTest {
    private val compose = mainActivityRule()
    private val tmp = TemporaryFolder()
    private val alice = SignedIn("+4792100001")

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(tmp).around(FreshInstall()).around(alice).around(compose)

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun theMeshTurnsOnWithItsPermissionsShowsTransportsAndPeersAndTethersThroughATrustedDevice() {
        compose.waitForText("Settings")
        compose.click("Settings")
        compose.waitForText("Mesh tethering")
        compose.click("Mesh tethering")
        compose.waitForText("Mesh off")

        // Turning the mesh on asks for its permissions; once they are granted, turning it on
        // answers at once and the mesh runs.
        compose.click("Turn on mesh")
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(android.Manifest.permission.BLUETOOTH_SCAN))
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        compose.click("Turn on mesh")
        compose.waitForText("Mesh running")
        // Each transport's state: NSD runs, Nearby lacks Google Play services, Bluetooth is off.
        listOf("[nsd] running", "[nearby] not started / not started", "[ble] Bluetooth is off").forEach { compose.waitForText(it) }

        // Bob's device comes into sight over NSD.
        val bob = StandIn.signIn(alice.url, "+4792100002", tmp.root)
        val bobApi = MessengerApi(alice.url, File(tmp.root, "bob.db").path)
        assertTrue(bobApi.initSession(bob.accessToken, null, null, null, null))
        val bobMesh = MeshTestNetwork.device(app, File(tmp.root, "bob-device"))
        bobMesh.enable(bobApi).getOrThrow()
        val bobHex = MeshTestNetwork.hex(bobApi.meshMyDeviceId())
        MeshTestNetwork.announce(app, bobMesh to bobHex)
        compose.waitForText(bobHex)

        // Offline, Alice writes to Carol, whose device is out of reach: it waits in the outbox.
        val carol = StandIn.signIn(alice.url, "+4792100003", tmp.root)
        val session = runBlocking { compose.activity.accountManager.activeSession.first { it != null }!! }
        val chatId = session.api.createChat("private", null, listOf(carol.userId))
        session.connectionState.value = false
        runBlocking { compose.activity.repository.sendMessage(chatId, "via Bob") }
        compose.waitForText("Messages in mesh outbox: 1")

        // Trusting Bob's device tethers Alice through it, and the message leaves through Bob.
        compose.enter("Device ID (hex)", bobHex)
        compose.onNode(hasClickAction() and hasText("Trust device")).performScrollTo().performClick()
        compose.click("Trust")
        compose.waitForText("$bobHex, TTL 600 s")
        compose.waitForText("Messages in mesh outbox: 0")
        MessengerApi(alice.url, File(tmp.root, "carol.db").path).use { api ->
            assertTrue(api.initSession(carol.accessToken, null, null, null, null))
            waitFor("Carol's message") { api.getMessages(chatId, 10).any { it.textContent == "via Bob" } }
        }
        bobMesh.stop()
    }
}
