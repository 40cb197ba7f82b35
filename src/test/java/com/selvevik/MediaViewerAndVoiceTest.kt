/*
 * Tests the full-screen photo viewer opened from a chat bubble and the voice-message mini-player,
 * with a second account sending the media. [chatFromKari] sets up and opens the private chat, then
 * each test waits for the UI through semantics matchers. The viewer test zooms, saves and shares a
 * photo, checking the writes and intents through Robolectric's content resolver and application
 * shadows. The paging test sends two photos separated by text so that only the newest is visible.
 * The voice test checks the mini-player's controls and rebuilds the started AudioPlaybackService
 * by hand, since Robolectric only records the start request.
 */
package com.selvevik

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.selvevik.service.AudioPlaybackService
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.mainActivityRule
import com.selvevik.testing.settle
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import uniffi.messenger.FormattedText
import uniffi.messenger.MessengerApi

/** Media received in a chat from MainActivity: the photo viewer over the chat, and voice playback. */
@RunWith(RobolectricTestRunner::class)
class MediaViewerAndVoiceTest {
    private val compose = mainActivityRule()
    private val me = SignedIn("+4797100001")
    /**
     * The application context whose shadow records content-resolver inserts, started activities
     * and started services.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(me).around(compose)

    /** Kari, on the same server, sends into a private chat with the app's account; the app opens it. */
    private fun chatFromKari(send: MessengerApi.(chatId: Long) -> Unit) {
        me.asOther("+4797100002") { api ->
            api.updateProfile("Kari", "Nordmann", null, null, null, "everyone")
            api.send(api.createChat("private", null, listOf(me.userId)))
        }
        compose.waitForText("Kari Nordmann")
        compose.click("Kari Nordmann")
    }

    private fun tapDescribed(description: String) {
        // Waits for a clickable node with the description, since icons can be composed later than
        // the screen they sit on.
        waitFor(description) { compose.onAllNodes(hasClickAction() and hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }
        // The click is sent as a semantics action, not a touch, so layout and overlap do not
        // affect it.
        compose.onNode(hasClickAction() and hasContentDescription(description)).performSemanticsAction(SemanticsActions.OnClick)
        settle()
    }

    /** FileProvider keeps its roots in a static map for the JVM: an earlier test's cache dir would stand in for this one's. */
    private fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /**
     * True when at least one node matches, without failing when none does.
     */
    private fun shown(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aPhotoTappedInTheChatOpensFullScreenZoomsAndIsSavedToTheGalleryAndShared() {
        val photo = File.createTempFile("harbour", ".png").apply {
            outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        chatFromKari { chatId -> sendImageMessage(chatId, photo.path, 8, 6, FormattedText(emptyList(), "Harbour at dusk"), false) }
        // The photo in its bubble opens once it has loaded.
        val inBubble = hasClickAction() and hasAnyAncestor(hasTestTag("MessageBubble") and hasText("Harbour at dusk"))
        waitFor("the photo in its bubble") { shown(inBubble and isEnabled()) }
        compose.onNode(inBubble).performSemanticsAction(SemanticsActions.OnClick)
        // The viewer replaces the chat, so no message bubble may remain in the tree.
        waitFor("the viewer over the chat") { shown(hasTestTag("MediaViewerPage")) && !shown(hasTestTag("MessageBubble")) }
        // The counter reads position / total over the chat's photos.
        compose.waitForText("1 / 1")

        // A double tap zooms the photo in.
        val page = hasTestTag("MediaViewerPage")
        // Width in root coordinates, from the node's left and right edges, so a scale applied to
        // the page shows up as a larger number.
        fun shownWidth() = compose.onNode(page).fetchSemanticsNode().layoutInfo.coordinates
            .let { it.localToRoot(Offset(it.size.width.toFloat(), 0f)).x - it.localToRoot(Offset.Zero).x }
        val width = shownWidth()
        compose.onNode(page).performTouchInput { doubleClick() }
        // More than double the starting width counts as zoomed.
        waitFor("the photo to zoom") { shownWidth() > width * 2 }

        // The menu saves it into the gallery's pictures (MediaStore's new row takes the bytes) …
        val images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val written = ByteArrayOutputStream()
        // Insert ids start at 0, so the save's insert lands at images/1, the URI whose output
        // stream is captured in [written].
        shadowOf(app.contentResolver).setNextDatabaseIdForInserts(0)
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("$images/1"), written)
        tapDescribed("More options")
        compose.click("Save to gallery")
        waitFor("the saved toast") { ShadowToast.getTextOfLatestToast() == "Gallery" }
        // Exactly one insert may target the images collection.
        val saved = shadowOf(app.contentResolver).insertStatements.single { it.uri == images }.contentValues
        // The sent photo is a PNG, but the gallery copy is recorded as JPEG.
        assertEquals("image/jpeg", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue(written.size() > 0)

        // … and shares it: the system chooser over a send of the JPEG.
        forgetFileProviderRoots()
        tapDescribed("More options")
        compose.click("Share")
        // Peeking leaves the intent queued, so the next line can take the same chooser.
        waitFor("the share sheet") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // The chooser wraps the actual send in EXTRA_INTENT.
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/jpeg", send.type)
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))

        // Back closes the viewer onto the chat.
        tapDescribed("Back")
        // Back must remove the viewer itself, not just its pages, for the chat's bubbles to be the
        // only thing left.
        waitFor("the chat again") { shown(hasTestTag("MessageBubble")) && !shown(hasTestTag("MediaViewer")) }
    }

    @Test
    fun theViewerPagesThroughTheChatsPhotosAndJumpsToAPhotosMessage() {
        // Each photo gets its own temp file and solid color.
        fun png(color: Int) = File.createTempFile("photo", ".png").apply {
            outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        chatFromKari { chatId ->
            sendImageMessage(chatId, png(Color.BLUE).path, 8, 6, FormattedText(emptyList(), "Harbour at dusk"), false)
            (1..30).forEach { sendTextMessage(chatId, "line $it", null) }
            sendImageMessage(chatId, png(Color.RED).path, 8, 6, FormattedText(emptyList(), "Fjord at dawn"), false)
        }
        val fjord = hasClickAction() and hasAnyAncestor(hasTestTag("MessageBubble") and hasText("Fjord at dawn"))
        waitFor("the newest photo") { shown(fjord and isEnabled()) }
        assertFalse("the older photo is scrolled away", shown(hasText("Harbour at dusk")))
        compose.onNode(fjord).performSemanticsAction(SemanticsActions.OnClick)
        // The newest photo is the second of two, so the viewer opens on it rather than on the
        // first.
        compose.waitForText("2 / 2")
        // A swipe goes back to the older photo, which the menu's jump shows in the chat.
        compose.onNode(hasTestTag("MediaViewer")).performTouchInput { swipeRight() }
        compose.waitForText("1 / 2")
        compose.waitForText("Harbour at dusk")
        tapDescribed("More options")
        compose.click("Jump to message")
        waitFor("the older photo in the chat") { !shown(hasTestTag("MediaViewer")) && shown(hasTestTag("MessageBubble") and hasText("Harbour at dusk")) }
    }

    @Test
    fun aVoiceMessagePlaysPausesAndClosesInTheMiniPlayerThroughThePlaybackService() {
        // Every data source reports 60 000 ms of audio with no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // The bytes are only there to give the file content; the shadow player does not decode
        // them.
        val note = File.createTempFile("note", ".m4a").apply { writeBytes(ByteArray(512) { it.toByte() }) }
        // The duration 3 is what the bubble shows as "0:03", which the test taps to play.
        chatFromKari { chatId -> sendVoiceMessage(chatId, note.path, 3, listOf(1, 5, 9)) }
        compose.waitForText("0:03")
        compose.click("0:03")
        waitFor("the mini-player playing") { compose.hasNodeWithText("Music player") && shown(hasContentDescription("Pause")) }

        // The player runs in the foreground service it started, as Android would run it.
        val started = shadowOf(app).nextStartedService
        assertEquals(AudioPlaybackService::class.java.name, started.component?.className)
        // Builds the service with that same intent and drives create and startCommand, with flags
        // 0 and start id 1, as the system would.
        val service = Robolectric.buildService(AudioPlaybackService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        tapDescribed("Pause")
        waitFor("paused") { shown(hasContentDescription("Play")) }
        tapDescribed("Play")
        waitFor("playing again") { shown(hasContentDescription("Pause")) }
        // Closing the mini-player stops the audio, and the service stops itself.
        tapDescribed("Close")
        // Both conditions are polled together, because the service may stop a little after the
        // mini-player leaves the screen.
        waitFor("the mini-player to close") { !compose.hasNodeWithText("Music player") && shadowOf(service).isStoppedBySelf }
    }
}
