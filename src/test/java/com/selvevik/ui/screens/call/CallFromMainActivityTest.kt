/*
 * Drives MainActivity with two accounts on one StandIn server, both held by the app. Bob is saved
 * first and Alice second; they share a private chat, and each is in the other's contacts. Calls
 * start from Alice's chat or from Bob's profile. Because both sessions live in one process, Bob's
 * incoming call shows as a call-category notification in the shadow NotificationManager, and its
 * content intent and actions are replayed by hand. callOf reaches either side's CallManager, and
 * the tests wait on its state, ICE and media flows while the looper settles.
 */
package com.selvevik.ui.screens.call

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.selvevik.MainActivity
import com.selvevik.data.StandIn
import com.selvevik.data.call.CallManager
import com.selvevik.data.call.CallState
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.service.ScreenShareService
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.mainActivityRule
import com.selvevik.testing.settle
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.webrtc.PeerConnection
import uniffi.messenger.MessengerApi

/**
 * A call between two accounts signed in to the app on one server: Alice (active) calls Bob from his chat or his
 * profile, and Bob's account rings with the incoming-call notification.
 */
@RunWith(RobolectricTestRunner::class)
class CallFromMainActivityTest {
    /**
     * Bob's rule runs before Alice's, so he is the first account on the test's server, and his url
     * and userId are what Alice's setup uses.
     */
    private val bob = SignedIn("+4793000002")
    private val compose = mainActivityRule()
    /**
     * Set by alice's before, which runs ahead of every test.
     */
    private var chatId = 0L
    private lateinit var aliceAccount: com.selvevik.data.account.AccountInfo

    /** Alice signs in after Bob (so she is active), has Bob as a contact and a chat with him. */
    private val alice = object : org.junit.rules.ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            val dir = Files.createTempDirectory("alice").toFile()
            val account = StandIn.signIn(bob.url, "+4793000001", dir).also { aliceAccount = it }
            MessengerApi(bob.url, java.io.File(dir, "alice.db").path).use { api ->
                assertTrue(api.initSession(account.accessToken, null, null, null, null))
                // Alice's profile name is what Bob's notification title and overlay show later.
                api.updateProfile("Alice", null, null, null, null, "everyone")
                api.contactsAdd(bob.userId, null, null)
                // This private chat is the one Alice opens from her chat list.
                chatId = api.createChat("private", null, listOf(bob.userId))
            }
            // Bob has Alice among his contacts, so she sees his phone (and the calls beside it).
            MessengerApi(bob.url, java.io.File(dir, "bob.db").path).use { api ->
                val token = StandIn.signIn(bob.url, "+4793000002", dir).accessToken
                assertTrue(api.initSession(token, null, null, null, null))
                // Bob's name is what Alice's chat list, chat title and his profile show.
                api.updateProfile("Bob", null, null, null, null, "everyone")
                api.contactsAdd(account.userId, null, null)
            }
            runBlocking { UserPreferences(app).addOrUpdateAccount(account) }
            // Granting microphone and camera up front keeps calls from stopping at a permission
            // request.
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(bob).around(alice).around(compose)

    private fun callNotifications(): List<Notification> =
        shadowOf(compose.activity.getSystemService(NotificationManager::class.java)).allNotifications
            .filter { it.category == Notification.CATEGORY_CALL }

    private fun press(description: String) {
        // The OnClick action works even when the button is off screen, and settle then lets the UI
        // react.
        compose.onNode(hasClickAction() and hasContentDescription(description)).performSemanticsAction(SemanticsActions.OnClick)
        settle()
    }

    /** Alice opens her chat with Bob from the chat list. */
    private fun aliceOpensTheChat() {
        compose.waitForText("Bob")
        compose.click("Bob")
        // Waits for a clickable node showing Bob, such as the chat's title.
        waitFor("the chat") { compose.onAllNodes(hasClickAction() and hasText("Bob")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Alice calls Bob with [button] on his profile until his account rings as that kind of call; returns Bob's incoming-call notification. */
    private fun aliceCallsBobFromHisProfile(button: String = "Video call"): Notification {
        aliceOpensTheChat()
        // The chat's title opens Bob's profile, which offers the calls beside his phone.
        compose.click("Bob")
        // The call buttons appear once Bob's profile has loaded.
        waitFor("the call buttons") { compose.onAllNodes(hasContentDescription(button)).fetchSemanticsNodes().isNotEmpty() }
        press(button)
        // The notification's text names the kind of call, which matches the button label, for
        // example Audio call.
        return bobRings().also { assertEquals(button, it.extras.getString(Notification.EXTRA_TEXT)) }
    }

    /** Alice's overlay calls until Bob's account rings; returns Bob's incoming-call notification. */
    private fun bobRings(): Notification {
        // Calling… on Alice's overlay shows that her call has started before Bob's notification is
        // awaited.
        compose.waitForText("Calling…")
        // Bob's account, signed in on the same server, rings with the incoming-call notification.
        waitFor("Bob's incoming-call notification") { callNotifications().isNotEmpty() }
        // single fails if more than one call notification is up.
        return callNotifications().single()
    }

    @Test
    fun aliceCallsBobWithTheChatsCallButtonAsAVoiceCall() {
        aliceOpensTheChat()
        press("Call")
        // The chat's Call button places an audio call, so Bob's incoming state carries hasVideo
        // false; the cast fails if Bob's call is not incoming.
        assertEquals("Audio call", bobRings().extras.getString(Notification.EXTRA_TEXT))
        assertEquals(false, (callOf("+4793000002").state.value as CallState.Incoming).hasVideo)
    }

    /** Sends [pi] as the system does when it is tapped: an activity intent reaches the running MainActivity (single top). */
    private fun tap(pi: PendingIntent) {
        // Robolectric records the activity the intent would start without delivering it. It is
        // popped here and handed to onNewIntent, as a single-top activity would receive it. A
        // broadcast records no activity, so then only settle runs.
        pi.send()
        val started = shadowOf(compose.activity.application).nextStartedActivity
        if (started != null) InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, started)
        settle()
    }

    private fun callOf(phone: String): CallManager =
        compose.activity.accountManager.getAllSessions().single { it.account.phone == phone }.let(compose.activity.accountManager::ensureCallManager)

    @Test
    fun aliceCallsBobFromHisProfileAndBobsAccountRingsUntilSheHangsUp() {
        // Bob's notification is titled with the caller's profile name.
        assertEquals("Alice", aliceCallsBobFromHisProfile("Audio call").extras.getString(Notification.EXTRA_TITLE))

        // Alice hangs up: Bob's ringing stops and the call's entry stands in the chat.
        press("End")
        waitFor("the ringing to stop") { callNotifications().isEmpty() }
        // A separate core session of Alice, on a new temp database, reads the chat from the
        // server; the last message is the call's entry.
        MessengerApi(bob.url, Files.createTempFile("alice", ".db").toString()).use { api ->
            assertTrue(api.initSession(aliceAccount.accessToken, null, null, null, null))
            val entry = api.getMessages(chatId, 10).last()
            assertEquals("call" to aliceAccount.userId, entry.contentType to entry.senderId)
        }
    }

    @Test
    fun bobTapsTheRingingNotificationAnswersInTheOverlayAndBothConnect() {
        // The content intent tapped is the one for the default video call.
        tap(aliceCallsBobFromHisProfile().contentIntent)
        // The tap switches the app to Bob's account, whose overlay rings with Alice's call.
        compose.waitForText("Alice")
        compose.waitForText("Video call")
        press("Accept")
        bothConnect()
    }

    /** Both sides' ICE connects, and Bob's overlay counts the call's time. */
    private fun bothConnect() {
        for (phone in listOf("+4793000001", "+4793000002")) {
            // Both CallManagers run in this process, so each side's ICE state is read directly,
            // and the loop waits for each side in turn.
            callOf(phone).iceState.let { ice -> waitFor("$phone connected") { ice.value == PeerConnection.IceConnectionState.CONNECTED } }
        }
        // The substring 0:0 matches a timer such as 0:03, so the wait passes as soon as counting
        // has begun.
        waitFor("the call's time") { compose.hasNodeWithText("0:0", substring = true) }
    }

    @Test
    fun onTheLockScreenBobAnswersFromTheNotificationInTheCallOnlyModeThatClosesWhenTheCallEnds() {
        // The Accept action is taken before locking, so the keyguard affects only how MainActivity
        // handles the action's arrival.
        val accept = aliceCallsBobFromHisProfile().action("Accept")
        shadowOf(compose.activity.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        // The Accept action (voip_answer) reaches MainActivity over the lock screen: the app's shell is hidden.
        tap(accept)
        // lockedCallOnly marks the call-only mode, and the two window flags let the activity show
        // over the keyguard and wake the screen.
        assertTrue(compose.activity.lockedCallOnly.value)
        assertTrue(shadowOf(compose.activity).showWhenLocked && shadowOf(compose.activity).turnScreenOn)
        bothConnect()
        press("End")
        // In call-only mode, ending the call finishes the activity.
        waitFor("the call-only screen to close") { compose.activity.isFinishing }
    }

    /**
     * single fails unless exactly one action has that title.
     */
    private fun Notification.action(title: String): PendingIntent = actions.single { it.title.toString() == title }.actionIntent

    @Test
    fun bobDeclinesFromTheNotificationAndAlicesCallEndsDeclined() {
        // The Decline action broadcasts to CallActionsReceiver, which declines on Bob's server.
        aliceCallsBobFromHisProfile().action("Decline").send()
        // Alice's overlay reports the decline.
        compose.waitForText("Call declined")
        waitFor("the ringing to stop") { callNotifications().isEmpty() }
    }

    @Test
    fun bobAnswersFromTheNotificationAndBothConnect() {
        // The Accept action opens MainActivity with answer_call_id, which answers on Bob's account.
        tap(aliceCallsBobFromHisProfile().action("Accept"))
        bothConnect()
        waitFor("the ringing to stop") { callNotifications().isEmpty() }
        // Answered from the notification, the app may show over the lock screen until the call ends.
        assertTrue(shadowOf(compose.activity).showWhenLocked)
        press("End")
        // Ending the call clears both lock-screen flags.
        waitFor("the lock-screen flags to clear") { !shadowOf(compose.activity).showWhenLocked && !shadowOf(compose.activity).turnScreenOn }
    }

    @Test
    fun inTheCallBobMutesSwitchesFlipsHisCameraTurnsTheSpeakerSharesHisScreenAndHangsUpFromTheOverlay() {
        val app = compose.activity.application
        // A front and a back camera are registered so that Flip camera has a camera to switch to.
        val front = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("overlay-front", front)
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("overlay-back", back)
        tap(aliceCallsBobFromHisProfile().action("Accept"))
        bothConnect()
        val alice = callOf("+4793000001")

        press("Mute")
        // Alice's peerMediaState follows Bob's mute and camera toggles as they reach her through
        // the call.
        waitFor("Alice to see the mute") { alice.peerMediaState.value?.micMuted == true }
        // The video call opened Bob's camera on answering: off, then on again.
        press("Camera")
        waitFor("Alice to see the camera off") { alice.peerMediaState.value?.cameraOn == false }
        press("Camera")
        waitFor("Alice to see the camera on") { alice.peerMediaState.value?.cameraOn == true }
        val bobCall = callOf("+4793000002")
        // Flipping to the back camera keeps the video going.
        press("Flip camera")
        // Right after the flip, the camera is still on and a local video track still exists.
        assertTrue(bobCall.toggles.value.cameraOn && bobCall.localVideoTrack.value != null)

        // The speaker turns the AudioManager's speakerphone on, and off again.
        val audio = app.getSystemService(AudioManager::class.java)!!
        press("Speaker")
        // The speaker toggle and AudioManager's speakerphone change together.
        assertTrue(bobCall.toggles.value.speakerOn && audio.isSpeakerphoneOn)
        press("Speaker")
        assertTrue(!bobCall.toggles.value.speakerOn && !audio.isSpeakerphoneOn)

        // Screen share: the system's consent screen answers OK and the system starts the mediaProjection service.
        press("Share screen")
        // Share screen starts the consent activity for a result, and answering it with RESULT_OK
        // plays the user's consent.
        val consent = shadowOf(compose.activity).nextStartedActivityForResult.intent
        shadowOf(compose.activity).receiveResult(consent, Activity.RESULT_OK, Intent())
        // Started services are popped until ScreenShareService's start intent is found; first
        // throws if the queue runs out without one.
        val start = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == ScreenShareService::class.java.name }
        // Robolectric does not run started services, so the service is built and given the start
        // intent by hand, with flags 0 and start id 1.
        val service = Robolectric.buildService(ScreenShareService::class.java, start).create().startCommand(0, 1).get()
        waitFor("the screen share") { bobCall.isScreenSharing.value }
        // The service's foreground notification is titled Share screen.
        assertEquals("Share screen", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        press("Share screen")
        waitFor("the share to stop") { !bobCall.isScreenSharing.value }

        press("End")
        // Hanging up from Bob's overlay ends Alice's call with reason completed.
        waitFor("Alice's call to end") { (alice.state.value as? CallState.Ended)?.reason == "completed" }
    }
}
