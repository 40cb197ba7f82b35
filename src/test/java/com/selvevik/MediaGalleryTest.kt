/*
 * Checks how MainActivity renders media that a second account sends into a private chat with the
 * signed-in user. Each test writes a small PNG, acts as the peer through asOther to set a display
 * name, open the private chat and send, and then follows the UI from the chat list. The first test
 * reaches the shared-media gallery through the chat title and the peer's profile. The second
 * checks that photo, file, contact and location bubbles each show their own content instead of a
 * generic summary.
 */
package com.selvevik

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.mainActivityRule
import com.selvevik.testing.screenTexts
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uniffi.messenger.FormattedText

/** Media in a chat from MainActivity: media messages drawn by their content, and the shared media gallery. */
@RunWith(RobolectricTestRunner::class)
class MediaGalleryTest {
    /**
     * The rule is built before the chain below, which wraps it inside the install reset and the
     * sign-in.
     */
    private val compose = mainActivityRule()
    private val me = SignedIn("+4797000001")

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(me).around(compose)

    @Test
    fun aPhotoSentInAChatShowsInItsSharedMediaFromThePeersProfile() {
        val photo = File.createTempFile("harbour", ".png").apply {
            // An 8×6 solid bitmap is enough for an image, and the same 8 and 6 are passed as width
            // and height when it is sent.
            val bmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        me.asOther("+4797000002") { api ->
            api.updateProfile("Kari", "Nordmann", null, null, null, "everyone")
            val chatId = api.createChat("private", null, listOf(me.userId))
            api.sendImageMessage(chatId, photo.path, 8, 6, FormattedText(emptyList(), "Harbour at dusk"), false)
        }
        compose.waitForText("Kari Nordmann")
        compose.click("Kari Nordmann")
        // The chat's title opens the peer's profile, whose Media row opens the gallery.
        waitFor("the chat title") { compose.screenTexts().count { it == "Kari Nordmann" } > 0 }
        compose.click("Kari Nordmann")
        compose.waitForText("Media")
        compose.click("Media")
        compose.waitForText("Shared media")
        // The timeout message lists the texts on screen at that moment, to help when the tile
        // never appears.
        waitFor("the photo's tile; on screen: ${compose.screenTexts()}") {
            // The photo's caption is matched as the tile's content description, not as visible
            // text.
            compose.onAllNodes(hasContentDescription("Harbour at dusk")).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun aPhotoAFileAContactCardAndALocationShowTheirContent() {
        // A temp directory lets the photo and the text file keep fixed names; "minutes.txt" is
        // then expected as the file bubble's label.
        val dir = kotlin.io.path.createTempDirectory("media").toFile()
        val photo = File(dir, "harbour.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        me.asOther("+4797000002") { api ->
            api.updateProfile("Kari", "Nordmann", null, null, null, "everyone")
            val chatId = api.createChat("private", null, listOf(me.userId))
            api.sendImageMessage(chatId, photo.path, 8, 6, FormattedText(emptyList(), "Harbour at dusk"), false)
            api.sendFileMessage(chatId, File(dir, "minutes.txt").apply { writeText("Minutes") }.path, null)
            api.sendContactMessage(chatId, 0, "Ola", "Hansen", "+4755500000", null)
            api.sendLocationMessage(chatId, 60.397, 5.324, "Bryggen 1, Bergen", "Bryggen", null)
        }
        compose.waitForText("Kari Nordmann")
        compose.click("Kari Nordmann")
        compose.waitForText("Bryggen")
        compose.waitForText("Bryggen 1, Bergen")
        compose.waitForText("Ola Hansen")
        compose.waitForText("+4755500000")
        compose.waitForText("minutes.txt")
        // The photo is the oldest of four messages and may be out of view, so the list, found as
        // the node that can scroll to an index, is scrolled to its caption first.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Harbour at dusk"))
        compose.waitForText("Harbour at dusk")
        // "Attachment" is the text a bubble shows when it cannot draw its content.
        assertFalse("no bubble falls back to the summary", compose.hasNodeWithText("Attachment"))
    }
}
