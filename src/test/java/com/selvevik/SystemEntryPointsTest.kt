/*
 * Drives the app's system entry points under Robolectric, each against Alice, freshly installed
 * and signed in. The FCM service is built the way the system builds it and is fed a token and data
 * messages. Intents reach the running MainActivity through callActivityOnNewIntent, and a
 * notification tap is replayed from the intent saved in its PendingIntent. Every peer is a real
 * account made with StandIn.signIn on Alice's server, which writes to her through its own
 * MessengerApi, so the app sees the message arrive as server traffic. Delivery is asynchronous, so
 * the tests poll with waitFor instead of asserting at once.
 */
package com.selvevik

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.messaging.RemoteMessage
import com.selvevik.data.StandIn
import com.selvevik.notification.MessengerFCMService
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.click
import com.selvevik.testing.SignedIn
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.mainActivityRule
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
import uniffi.messenger.MessengerApi

/**
 * System entry points run the way Android runs them, each against the app signed in on its own server: FCM's
 * messaging service (a new token, a data message), a share from another app (ACTION_SEND to the running
 * MainActivity, then the share sheet), a notification's tap, and a chat the other side deletes.
 */
@RunWith(RobolectricTestRunner::class)
class SystemEntryPointsTest {
    /**
     * Alice is both a rule and the source of the server URL and user id that every peer signs in
     * with and writes to.
     */
    private val alice = SignedIn("+4793100001")
    /**
     * This rule launches MainActivity; the activity is handed new intents and holds the
     * AccountManager that the tests read.
     */
    private val compose = mainActivityRule()

    /**
     * The rule order matters. FreshInstall wipes data first, Alice then signs in, and the activity
     * starts last so it finds her account. Launching the activity earlier would start it with no
     * account.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(alice).around(compose)

    /**
     * This is a getter, so each use reads the current application context.
     */
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * The service is created as Android creates it, and then the helper waits, because its
     * accountManager loads sessions asynchronously. A push handled before that would match no
     * account.
     */
    private fun service(): MessengerFCMService =
        Robolectric.buildService(MessengerFCMService::class.java).create().get().also { fcm ->
            waitFor("the accounts to load") { fcm.accountManager.allSessions.isNotEmpty() }
        }

    /** [name] signs in with [phone] and writes [text] to Alice in a new chat; returns the chat's id. */
    private fun writesToAlice(phone: String, name: String, text: String): Long {
        // Each peer gets its own temporary directory, so its local database never clashes with
        // another peer's or Alice's.
        val dir = Files.createTempDirectory(name).toFile()
        // This signs a new user in on Alice's server, so the chat created next can name her.
        val peer = StandIn.signIn(alice.url, phone, dir)
        // The `use` block closes the API when the block ends. The message has already gone to the
        // server by then, so the app still receives it.
        return MessengerApi(alice.url, java.io.File(dir, "$name.db").path).use { api ->
            api.initSession(peer.accessToken, null, null, null, null)
            // The first name set here is what the app shows as the chat title, which the tests
            // wait for on screen.
            api.updateProfile(name, null, null, null, null, "everyone")
            // `also` sends the text and still yields the new chat's id as the helper's result.
            api.createChat("private", null, listOf(alice.userId)).also { api.sendTextMessage(it, text, null) }
        }
    }

    /** Waits for the app's notification of [chatId] and taps it: its intent reaches the running app (single top). */
    private fun tapNotificationOf(chatId: Long) {
        // Robolectric's shadow NotificationManager records every notification the app posts.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // This is assigned inside the polling predicate once the matching notification turns up.
        lateinit var tap: Intent
        // The helper polls until some posted notification's content intent carries target_chat_id
        // equal to chatId. Intents without that extra read as -1, and notifications for other
        // chats are skipped.
        waitFor("the notification of chat $chatId") {
            notifications.allNotifications.map { shadowOf(it.contentIntent).savedIntent }
                .firstOrNull { it.getLongExtra("target_chat_id", -1) == chatId }?.also { tap = it } != null
        }
        // The activity is single top and already running, so the tap arrives as onNewIntent on it
        // rather than as a new launch.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, tap)
    }

    /**
     * The test builds a data message with the keys the service reads. It then expects exactly one
     * notification in CATEGORY_MESSAGE (single fails on zero or several) whose title comes from
     * chat_title.
     */
    @Test
    fun aDataMessageShowsTheMessageNotificationForItsAccountAndChat() {
        // Carol writes to Alice; the server pushes it.
        val chatId = writesToAlice("+4793100003", "Carol", "see you at noon")
        // The service is built after Carol's chat exists, as when a push arrives for a message
        // already on the server.
        val fcm = service()
        fcm.onMessageReceived(
            RemoteMessage.Builder("push").setData(
                mapOf(
                    "account_user_id" to alice.userId.toString(), "chat_id" to chatId.toString(),
                    "chat_title" to "Carol", "message_preview" to "see you at noon",
                ),
            ).build(),
        )
        // This takes the notification list right after onMessageReceived returns, so the
        // notification is expected to be posted synchronously.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.category == Notification.CATEGORY_MESSAGE }
        assertEquals("Carol", shown.extras.getString(Notification.EXTRA_TITLE))

        // Its tap opens MainActivity on Alice's account and the chat.
        val tap = shadowOf(shown.contentIntent).savedIntent
        // The tap must open MainActivity itself.
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // Alice is the only session the service loaded, so her account key is the one the tap must
        // carry.
        assertEquals(fcm.accountManager.allSessions.single().account.accountKey, tap.getStringExtra("target_account_key"))
        assertEquals(chatId, tap.getLongExtra("target_chat_id", -1))
    }

    /**
     * The test checks that a new token is stored and that a push addressed to no account on this
     * device is ignored.
     */
    @Test
    fun aNewTokenIsSavedAndAPushForNoAccountHereIsDropped() {
        // No message is sent in this test, so the service only needs Alice's session loaded.
        val fcm = service()
        fcm.onNewToken("token-1")
        // The token is saved asynchronously, so each poll reads the stored value back inside
        // runBlocking.
        waitFor("the token to be saved") { runBlocking { fcm.prefs.getFcmToken() } == "token-1" }
        // callee_user_id 999 matches no signed-in account, so the incoming-call push leads to no
        // notification at all.
        fcm.onMessageReceived(RemoteMessage.Builder("push").setData(mapOf("type" to "incoming_call", "callee_user_id" to "999", "call_id" to "5")).build())
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    /**
     * The test shares text into the app and checks that it is sent to the chat picked in the share
     * sheet.
     */
    @Test
    fun sharedTextGoesToThePickedChat() {
        // Dave's API is opened without `use` because the test reads his messages at the end; it is
        // closed explicitly afterwards.
        val dir = Files.createTempDirectory("dave").toFile()
        val dave = StandIn.signIn(alice.url, "+4793300004", dir)
        val daveApi = MessengerApi(alice.url, java.io.File(dir, "dave.db").path)
        // initSession must report success before Dave can create the chat.
        assertTrue(daveApi.initSession(dave.accessToken, null, null, null, null))
        daveApi.updateProfile("Dave", null, null, null, null, "everyone")
        val chatId = daveApi.createChat("private", null, listOf(alice.userId))
        daveApi.sendTextMessage(chatId, "read this?", null)

        // This is the intent another app would send: ACTION_SEND with text/plain and EXTRA_TEXT,
        // addressed to MainActivity.
        val send = Intent(Intent.ACTION_SEND).setClassName(ApplicationProvider.getApplicationContext(), MainActivity::class.java.name)
            .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.org/article")
        // The test waits for Dave's chat in Alice's list before sharing, so the share sheet has
        // that chat to offer.
        compose.waitForText("Dave")
        // The running app (single top) gets the share as a new intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, send)
        // The share sheet is open once its title and the shared text are both shown.
        compose.waitForText("Share text")
        compose.waitForText("https://example.org/article")
        // onLast clicks the last clickable node reading Dave. The click is made through the
        // OnClick semantics action rather than a touch gesture.
        compose.onAllNodes(hasClickAction() and hasText("Dave")).onLast().performSemanticsAction(SemanticsActions.OnClick)
        // Success is checked from Dave's side: the shared text has to reach his chat through the
        // server.
        waitFor("the shared text in Dave's chat") { daveApi.getMessages(chatId, 10).any { it.textContent == "https://example.org/article" } }
        daveApi.close()
    }

    /**
     * With a second account active, tapping a notification for Alice's chat must switch back to
     * Alice and open that chat.
     */
    @Test
    fun aNotificationTapOpensTheAccountAndChatItNames() {
        // The chat list is shown before the test reaches for the activity's AccountManager.
        compose.waitForText("Chats")
        val accounts = compose.activity.accountManager
        // The test waits until Alice's only session is connected, so her later notification comes
        // from a live session.
        waitFor("Alice's session") { accounts.allSessions.singleOrNull()?.connectionState?.value == true }
        // Alice's key is kept to check, after the tap, that the app switched back to her.
        val aliceKey = accounts.allSessions.single().account.accountKey
        // A second account, signed in since, is the active one.
        val dir = Files.createTempDirectory("erik").toFile()
        // onAccountLoggedIn is a suspend function; from here on the active account is not Alice's.
        runBlocking { accounts.onAccountLoggedIn(StandIn.signIn(alice.url, "+4793100005", dir)) }
        // Carol writes to Alice: the app notifies, and its tap reaches the running app.
        tapNotificationOf(writesToAlice("+4793100003", "Carol", "see you at noon"))
        // Both conditions must hold at once: the active account is Alice's, and a MessageBubble
        // with Carol's text is on screen.
        waitFor("Alice's chat with Carol") {
            accounts.activeAccountKey.value == aliceKey &&
                compose.onAllNodes(hasTestTag("MessageBubble") and hasText("see you at noon")).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /**
     * A notification tapped while one chat is open must replace that chat with its own.
     */
    @Test
    fun aNotificationTapForAnotherChatOpensItOverTheChatOnScreen() {
        // Only Gro's name is needed to find and open the chat, so the returned id is not kept.
        writesToAlice("+4793100007", "Gro", "from Gro")
        // Gro's chat is on screen when Hans writes and his notification is tapped.
        compose.waitForText("Gro")
        // Opening Gro's chat puts it on screen before Hans writes.
        compose.click("Gro")
        compose.waitForText("from Gro")
        tapNotificationOf(writesToAlice("+4793100008", "Hans", "from Hans"))
        // Hans's text must be shown and Gro's gone at the same time, so the chat on screen is
        // Hans's rather than Gro's.
        waitFor("Hans's chat in place of Gro's") { compose.hasNodeWithText("from Hans") && !compose.hasNodeWithText("from Gro") }
    }

    /**
     * A chat deleted by its other member must disappear from Alice's list.
     */
    @Test
    fun aChatTheOtherSideDeletesLeavesTheList() {
        val dir = Files.createTempDirectory("frida").toFile()
        val frida = StandIn.signIn(alice.url, "+4793100006", dir)
        MessengerApi(alice.url, java.io.File(dir, "frida.db").path).use { api ->
            api.initSession(frida.accessToken, null, null, null, null)
            api.updateProfile("Frida", null, null, null, null, "everyone")
            val chatId = api.createChat("private", null, listOf(alice.userId))
            api.sendTextMessage(chatId, "old plans", null)
            // The test waits for Frida in Alice's list while the API is still open, so the
            // deletion removes a chat the app already shows.
            compose.waitForText("Frida")
            api.deleteChat(chatId)
        }
        // The list updates from a server event, so the test polls until Frida's name is gone.
        waitFor("Frida's chat to leave the list") { !compose.hasNodeWithText("Frida") }
    }
}
