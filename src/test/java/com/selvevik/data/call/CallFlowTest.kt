package com.selvevik.data.call

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.test.core.app.ApplicationProvider
import com.sun.jna.Library
import com.sun.jna.Native
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.webrtc.PeerConnection
import uniffi.messenger.FfiConverterString
import uniffi.messenger.MessengerApi
import uniffi.messenger.RustBuffer
import uniffi.messenger.UpdateEvent
import uniffi.messenger.UpdateListener

/** Two accounts on one stand-in server, each with its CallManager fed the call events as AccountManager does. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CallFlowTest {
    private interface StubHook : Library {
        fun messenger_stub_last_code(serverUrl: RustBuffer.ByValue, phone: RustBuffer.ByValue): RustBuffer.ByValue
    }

    @get:Rule val tmp = TemporaryFolder()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private inner class Account(server: String, val phone: String) {
        val api = MessengerApi(server, File(tmp.root, "$phone.db").path)
        val userId: Long
        val calls: CallManager

        init {
            val sent = api.authSendCode(phone, emptyList())
            val hook = Native.load("messenger_android_native", StubHook::class.java)
            val code = FfiConverterString.lift(hook.messenger_stub_last_code(FfiConverterString.lower(server), FfiConverterString.lower(phone)))
            userId = api.authVerifyCode(phone, code, sent.phoneCodeHash!!, null, null, null, null).userId!!
            calls = CallManager(ApplicationProvider.getApplicationContext(), scope, api, userId, { "User $it" }, { null })
            api.setListener(object : UpdateListener {
                override fun onUpdate(event: UpdateEvent) {
                    val call = event.callEvent ?: return
                    if (event.eventType.startsWith("call_")) calls.handleEvent(event.eventType, call)
                }
            })
            api.startListening()
        }
    }

    private fun <T> StateFlow<T>.await(what: String, test: (T) -> Boolean): T = runBlocking {
        try { withTimeout(5_000) { first(test) } } catch (e: Exception) { throw AssertionError("$what: still $value", e) }
    }

    private fun twoAccounts(server: String): Triple<Account, Account, Long> {
        val alice = Account(server, "+4792000001")
        val bob = Account(server, "+4792000002")
        return Triple(alice, bob, alice.api.createChat("private", null, listOf(bob.userId)))
    }

    @Test
    fun voiceCallRingsIsAcceptedConnectsAndHangsUpOnBothSides() {
        val (alice, bob, chatId) = twoAccounts("wss://voice.calls.test/ws")
        runBlocking { alice.calls.startOutgoing(chatId, hasVideo = false, peerUserId = bob.userId) }
        assertEquals(CallState.Outgoing::class, alice.calls.state.value::class)
        val incoming = bob.calls.state.await("bob rings") { it is CallState.Incoming } as CallState.Incoming
        assertEquals(alice.userId, incoming.callerUserId)

        runBlocking { bob.calls.acceptIncoming() }
        for (side in listOf(alice, bob)) {
            side.calls.state.await("${side.phone} active") { it is CallState.Active }
            side.calls.iceState.await("${side.phone} ICE") { it == PeerConnection.IceConnectionState.CONNECTED }
        }

        runBlocking { alice.calls.hangup() }
        for (side in listOf(alice, bob)) {
            val ended = side.calls.state.await("${side.phone} ended") { it is CallState.Ended } as CallState.Ended
            assertEquals("completed", ended.reason)
        }
        val entry = bob.api.getMessages(chatId, 10).last()
        assertEquals("call" to alice.userId, entry.contentType to entry.senderId)
        assertTrue(entry.textContent!!.startsWith("audio call · "))
    }

    @Test
    fun muteAndCameraInACallReachThePeer() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val front = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("1", front)
        val (alice, bob, chatId) = twoAccounts("wss://media.calls.test/ws")
        runBlocking { alice.calls.startOutgoing(chatId, hasVideo = false, peerUserId = bob.userId) }
        bob.calls.state.await("bob rings") { it is CallState.Incoming }
        runBlocking { bob.calls.acceptIncoming() }
        alice.calls.iceState.await("alice ICE") { it == PeerConnection.IceConnectionState.CONNECTED }

        alice.calls.setMicMuted(true)
        bob.calls.peerMediaState.await("bob sees the mute") { it?.micMuted == true }
        alice.calls.setCameraOn(true)
        // The camera's new sender goes out in a renegotiated offer; the peer receives its track.
        bob.calls.remoteVideoTrack.await("bob gets video") { it != null }
        bob.calls.peerMediaState.await("bob sees the camera") { it?.cameraOn == true }
    }

    @Test
    fun declinedCallEndsAsDeclinedForTheCaller() {
        val (alice, bob, chatId) = twoAccounts("wss://decline.calls.test/ws")
        runBlocking { alice.calls.startOutgoing(chatId, hasVideo = true, peerUserId = bob.userId) }
        bob.calls.state.await("bob rings") { it is CallState.Incoming }
        runBlocking { bob.calls.decline() }
        val ended = alice.calls.state.await("alice ended") { it is CallState.Ended } as CallState.Ended
        assertEquals("declined", ended.reason)
        assertEquals(0L, ended.durationSec)
    }
}
