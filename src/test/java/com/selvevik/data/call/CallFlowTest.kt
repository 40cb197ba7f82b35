/*
 * Runs calls between two accounts on one server, each inside a single AccountManager and
 * MessengerRepository made through their Hilt factories. aliceCallsBob signs Bob in first and
 * Alice second, so Alice is active. It then creates a private chat with Bob through the
 * repository, starts the call, and fetches each side's CallManager. StateFlow.await waits up to
 * five seconds for a state and fails with the last value seen. The tests cover a voice call
 * through ringing, acceptance, ICE connection and hang-up, mute and camera signalled to the peer,
 * and a decline seen by the caller.
 */
package com.selvevik.data.call

import android.app.Notification
import android.app.NotificationManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.data.account.AccountManager_Factory
import com.selvevik.data.account.AccountSession
import com.selvevik.data.network.NetworkMonitor
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.repository.MessengerRepository_Factory
import com.selvevik.notification.NotificationHelper
import com.selvevik.util.Strings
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

/**
 * Calls between two accounts signed in to one stand-in server through the app's AccountManager (built as its Hilt
 * factory builds it): the account that signs in last is active and calls from its chat through MessengerRepository.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CallFlowTest {
    /**
     * This folder holds the sign-in databases that StandIn.signIn writes.
     */
    @get:Rule val tmp = TemporaryFolder()

    // MessengerApp installs Strings at start-up; the Hilt application is not built yet.
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>().also { Strings.install(it) }
    /**
     * The Hilt-generated factory's newInstance calls the constructor with these arguments, with no
     * Hilt application involved.
     */
    private val accounts = AccountManager_Factory.newInstance(
        UserPreferences(context), ChatLocalPrefs(context), NotificationHelper(context), NetworkMonitor(context), context,
    )
    /**
     * The repository acts on whichever account is active in this same manager.
     */
    private val repository = MessengerRepository_Factory.newInstance(accounts, NetworkMonitor(context), context)

    /**
     * onAccountLoggedIn is a suspend function; it adds the account and returns its session.
     */
    private fun signIn(server: String, phone: String): AccountSession =
        runBlocking { accounts.onAccountLoggedIn(StandIn.signIn(server, phone, tmp.root)) }

    /**
     * first(test) returns at once if the current value already matches. A timeout or other failure
     * becomes an AssertionError naming the wait and the value still held.
     */
    private fun <T> StateFlow<T>.await(what: String, test: (T) -> Boolean): T = runBlocking {
        try { withTimeout(5_000) { first(test) } } catch (e: Exception) { throw AssertionError("$what: still $value", e) }
    }

    /**
     * This bundles the chat and both sides of a call: each side's session and its CallManager.
     */
    private class Call(val chatId: Long, val caller: AccountSession, val callee: AccountSession, val callerCalls: CallManager, val calleeCalls: CallManager)

    /** Bob signs in, then Alice (active), who opens a private chat with Bob and calls him from it. */
    private fun aliceCallsBob(server: String, hasVideo: Boolean): Call {
        /**
         * The order matters: the account signed in last is active, so Alice places the call.
         */
        val bob = signIn(server, "+4792000002")
        val alice = signIn(server, "+4792000001")
        val chatId = runBlocking {
            // createChat returns the new chat's id (!! fails if it is null). The chats are
            // refreshed and the call is started from that chat, and `also` keeps the id as the
            // result.
            repository.createChat("private", "", listOf(bob.account.userId))!!.also {
                repository.refreshChats()
                repository.startCall(it, hasVideo)
            }
        }
        /**
         * ensureCallManager returns the CallManager of each given session.
         */
        return Call(chatId, alice, bob, accounts.ensureCallManager(alice), accounts.ensureCallManager(bob))
    }

    /**
     * Only incoming-call notifications are counted: those in CATEGORY_CALL among everything the
     * shadow NotificationManager recorded.
     */
    private fun incomingCallNotifications(): List<Notification> =
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .filter { it.category == Notification.CATEGORY_CALL }

    @Test
    fun voiceCallRingsIsAcceptedConnectsAndHangsUpOnBothSides() {
        val call = aliceCallsBob("wss://voice.calls.test/ws", hasVideo = false)
        // startCall has already moved the caller to Outgoing by the time it returns.
        assertTrue(call.callerCalls.state.value is CallState.Outgoing)
        val incoming = call.calleeCalls.state.await("bob rings") { it is CallState.Incoming } as CallState.Incoming
        assertEquals(call.caller.account.userId, incoming.callerUserId)
        // While Bob's phone rings, exactly one call notification is shown.
        assertEquals(1, incomingCallNotifications().size)

        runBlocking { call.calleeCalls.acceptIncoming() }
        // Both sides must reach Active and an ICE state of CONNECTED, so the media connection is
        // really up and not just signalled.
        for (side in listOf(call.callerCalls, call.calleeCalls)) {
            side.state.await("active") { it is CallState.Active }
            side.iceState.await("ICE") { it == PeerConnection.IceConnectionState.CONNECTED }
        }
        // Accepting the call removes the ringing notification.
        assertEquals(emptyList<Notification>(), incomingCallNotifications())

        runBlocking { call.callerCalls.hangup() }
        for (side in listOf(call.callerCalls, call.calleeCalls)) {
            // A hang-up ends both sides with the reason "completed".
            val ended = side.state.await("ended") { it is CallState.Ended } as CallState.Ended
            assertEquals("completed", ended.reason)
        }
        // The call leaves a record as the chat's last message: contentType "call", sent by the
        // caller, with text starting "audio call · " because hasVideo was false.
        val entry = call.callee.api.getMessages(call.chatId, 10).last()
        assertEquals("call" to call.caller.account.userId, entry.contentType to entry.senderId)
        assertTrue(entry.textContent!!.startsWith("audio call · "))
    }

    @Test
    fun muteAndCameraInACallReachThePeer() {
        // A front-facing camera with id "1" is registered on the shadow CameraManager, so
        // setCameraOn has a camera to open.
        val front = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("1", front)
        val call = aliceCallsBob("wss://media.calls.test/ws", hasVideo = false)
        call.calleeCalls.state.await("bob rings") { it is CallState.Incoming }
        runBlocking { call.calleeCalls.acceptIncoming() }
        call.callerCalls.iceState.await("alice ICE") { it == PeerConnection.IceConnectionState.CONNECTED }

        call.callerCalls.setMicMuted(true)
        // peerMediaState stays null until the first state arrives from the peer.
        call.calleeCalls.peerMediaState.await("bob sees the mute") { it?.micMuted == true }
        call.callerCalls.setCameraOn(true)
        // The camera's new sender goes out in a renegotiated offer; the peer receives its track.
        call.calleeCalls.remoteVideoTrack.await("bob gets video") { it != null }
        // Once the track has arrived, the peer's state must also report the camera on.
        call.calleeCalls.peerMediaState.await("bob sees the camera") { it?.cameraOn == true }
    }

    @Test
    fun declinedCallEndsAsDeclinedForTheCaller() {
        val call = aliceCallsBob("wss://decline.calls.test/ws", hasVideo = true)
        call.calleeCalls.state.await("bob rings") { it is CallState.Incoming }
        // Bob declines while his phone rings.
        runBlocking { call.calleeCalls.decline() }
        val ended = call.callerCalls.state.await("alice ended") { it is CallState.Ended } as CallState.Ended
        assertEquals("declined", ended.reason)
        // The duration is 0 because the call never became active.
        assertEquals(0L, ended.durationSec)
        // Declining also removes Bob's ringing notification.
        assertEquals(emptyList<Notification>(), incomingCallNotifications())
    }
}
