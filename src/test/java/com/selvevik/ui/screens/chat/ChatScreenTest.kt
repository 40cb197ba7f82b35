/*
 * Runs MainActivity under Robolectric with the app's account signed in and checks each chat
 * feature from both ends. The UI is driven through Compose semantics actions, and the result is
 * read back from Bob's MessengerApi or from a second session of the app's own account. Private
 * helpers wrap the common steps, such as opening a chat, typing into the composer, and tapping by
 * description, tag or message bubble, and they settle the UI after acting. Several tests advance
 * the main clock themselves so that timed and animated work moves forward.
 */
package com.selvevik.ui.screens.chat

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.click
import androidx.compose.ui.geometry.Offset
import android.content.ClipboardManager
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.enter
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.mainActivityRule
import com.selvevik.testing.screenshot
import com.selvevik.testing.settle
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.Shadows.shadowOf
import uniffi.messenger.FormattedTextSegment
import uniffi.messenger.MessengerApi

/**
 * The chat screen from MainActivity: the signed-in account and another account ("Bob") on the
 * same stand-in server, Bob's side driven through the core directly.
 */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    /**
     * The account the app signs in as. Its url and userId are reused for Bob and for second
     * sessions.
     */
    private val signedIn = SignedIn("+4791000001")
    private val compose = mainActivityRule()

    /**
     * FreshInstall runs outermost, then sign-in, then the activity rule, so the activity starts on
     * a fresh install that is already signed in.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(signedIn).around(compose)

    /** Bob, signed in on the test's server, with a private chat with the app's account. */
    private inner class Bob {
        val api: MessengerApi
        val chatId: Long
        val userId: Long

        // Each Bob gets a new temporary directory, so his database is fresh in every test.
        init {
            val dir = Files.createTempDirectory("bob").toFile()
            val account = StandIn.signIn(signedIn.url, "+4791000002", dir)
            userId = account.userId
            api = MessengerApi(signedIn.url, dir.resolve("bob.db").path)
            api.initSession(account.accessToken, null, null, null, null)
            // Sets Bob's display name, which is the title openChat("Bob") looks for in the chat
            // list.
            api.updateProfile("Bob", null, null, null, null, "everyone")
            // The private chat is created from Bob's side, with the app's account as the other
            // member.
            chatId = api.createChat("private", null, listOf(signedIn.userId))
        }

        // Returns what sendTextMessage returns. Tests use it as the message id for replies, pins
        // and reactions.
        fun send(text: String, chat: Long = chatId) = api.sendTextMessage(chat, text, null)
        // Reads only the latest 50 messages.
        fun messages(chat: Long = chatId) = api.getMessages(chat, 50)
        fun texts(chat: Long = chatId) = messages(chat).mapNotNull { it.textContent }
    }

    private fun openChat(title: String) {
        compose.waitForText(title)
        compose.click(title)
        // The chat counts as open once any text field exists, which is the composer.
        waitFor("the composer") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Clicks the icon button described as [description]. */
    private fun tap(description: String) {
        // onNode needs exactly one clickable node with this description and fails on none or
        // several.
        compose.onNode(hasClickAction() and hasContentDescription(description)).performSemanticsAction(SemanticsActions.OnClick)
        settle()
    }

    private fun type(text: String) {
        // Writes into the first text field on screen and replaces whatever it held.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(text)
        settle()
    }

    /**
     * Matches only a message bubble with this text, so the same text in the composer or in search
     * results does not count.
     */
    private fun bubble(text: String): SemanticsMatcher = hasTestTag("MessageBubble") and hasText(text)

    private fun tapMessage(text: String) {
        compose.waitForText(text)
        compose.onNode(bubble(text)).performSemanticsAction(SemanticsActions.OnClick)
        settle()
    }

    private fun longPressMessage(text: String) {
        compose.waitForText(text)
        compose.onNode(bubble(text)).performSemanticsAction(SemanticsActions.OnLongClick)
        settle()
    }

    private fun clickTag(tag: String) {
        // Waits for the tag first, because dialogs and sheets may compose only after the previous
        // settle.
        waitFor(tag) { compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasTestTag(tag)).performSemanticsAction(SemanticsActions.OnClick)
        settle()
    }

    @Test
    fun openingAChatShowsItsHistoryAndASentTextReachesTheOtherAccount() {
        val bob = Bob()
        bob.send("Hello from Bob")
        openChat("Bob")
        compose.waitForText("Hello from Bob")
        // Bob's message is read once the chat shows it; his typing shows in the top bar.
        waitFor("Bob's message to be read") { bob.messages().single { it.textContent == "Hello from Bob" }.status == "read" }
        bob.api.sendChatAction(bob.chatId, "typing")
        compose.waitForText("typing", substring = true)

        // An empty message can't be sent: the send button shows only with text.
        type("   ")
        // With only spaces in the composer, no Send node exists at all.
        assertTrue(compose.onAllNodes(hasContentDescription("Send")).fetchSemanticsNodes().isEmpty())
        type("Hi Bob")
        tap("Send")
        waitFor("Bob to receive the text") { "Hi Bob" in bob.texts() }
        compose.waitForText("Hi Bob")
        // Bob's next message arrives while the chat is open.
        bob.send("Got it")
        compose.waitForText("Got it")
        // Compared as sets, so this checks which texts Bob has, not how many copies of each.
        assertEquals(setOf("Hello from Bob", "Hi Bob", "Got it"), bob.texts().toSet())
        // A hidden spoiler whose first line ends in spaces is drawn over both its lines. Its
        // particles ask for every frame, so from here the test moves the clock itself.
        compose.mainClock.autoAdvance = false
        bob.send("||see  \nyou||")
        // With the clock stopped, each poll advances one frame so the spoiler can compose.
        waitFor("the spoiler") { compose.mainClock.advanceTimeByFrame(); compose.hasNodeWithText("you", substring = true) }
        // Lets the particles run for 500 ms of clock before the screenshot.
        compose.mainClock.advanceTimeBy(500)
        screenshot(compose.activity, Files.createTempFile("spoiler", ".png").toFile())
    }

    @Test
    fun theHistoryPagesBackToTheFirstMessage() {
        val bob = Bob()
        (1..60).forEach { bob.send("m$it") }
        openChat("Bob")
        compose.waitForText("m60")
        // One of them deleted for me only leaves 49 on the page, which is no sign of its end.
        tapMessage("m60")
        compose.click("Delete")
        clickTag("DeleteConfirmButton")
        waitFor("m60 to go") { !compose.hasNodeWithText("m60") }
        // The newest page holds 50 messages; scrolling up to its oldest loads the next.
        waitFor("the first message") {
            // Each failed check swipes once and returns false, so the wait keeps scrolling towards
            // older messages until m1 is composed or the time runs out.
            compose.hasNodeWithText("m1") ||
                false.also { compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() } }
        }
    }

    @Test
    fun editAndDeleteForEveryoneAndDeleteSelectedForMe() {
        val bob = Bob()
        bob.send("one")
        openChat("Bob")
        type("Hi Bob")
        tap("Send")
        waitFor("Bob to receive the text") { "Hi Bob" in bob.texts() }

        tapMessage("Hi Bob")
        compose.click("Edit")
        type("Hi Bob, edited")
        tap("Save")
        waitFor("the edit to reach Bob") { "Hi Bob, edited" in bob.texts() }
        // Bob's copy of the edited message must carry editedAt.
        assertTrue(bob.messages().single { it.textContent == "Hi Bob, edited" }.editedAt != null)

        tapMessage("Hi Bob, edited")
        compose.click("Delete")
        // Ticking AlsoForPeerCheckbox makes the delete apply to both sides.
        clickTag("AlsoForPeerCheckbox")
        clickTag("DeleteConfirmButton")
        waitFor("the delete to reach Bob") { "Hi Bob, edited" !in bob.texts() }

        // Two selected messages deleted for me only: gone here, kept for Bob.
        bob.send("two")
        bob.send("three")
        // A long press starts selection mode, and a tap while selecting adds the next message.
        longPressMessage("two")
        tapMessage("three")
        compose.waitForText("Selected: 2")
        tap("Delete")
        clickTag("DeleteConfirmButton")
        waitFor("the selected messages to go") { !compose.hasNodeWithText("two") && !compose.hasNodeWithText("three") }
        // A delete for me only keeps all three messages on Bob's side.
        assertTrue(bob.texts().containsAll(listOf("one", "two", "three")))
    }

    @Test
    fun replyForwardAndForwardSelectedToAnotherChat() {
        val bob = Bob()
        // Bob creates a group named Team that includes the app's account, so it shows up as a
        // forward target.
        val team = bob.api.createChat("group", "Team", listOf(signedIn.userId))
        bob.send("team chat", team)
        val question = bob.send("Question?")
        openChat("Bob")

        tapMessage("Question?")
        compose.click("Reply")
        type("Answer")
        tap("Send")
        // replyTo must equal the id that send returned for the question.
        waitFor("the reply to reach Bob") { bob.messages().any { it.textContent == "Answer" && it.replyTo == question } }

        tapMessage("Question?")
        compose.click("Forward")
        compose.waitForText("Team")
        compose.click("Team")
        waitFor("the forward to reach Team") {
            bob.messages(team).any { it.textContent == "Question?" && it.forwardedFromUserId != null }
        }

        // Two selected messages forwarded at once.
        longPressMessage("Question?")
        tapMessage("Answer")
        compose.waitForText("Selected: 2")
        tap("Forward")
        compose.waitForText("Team")
        compose.click("Team")
        // One earlier forward plus two now make 3 forwarded messages in Team.
        waitFor("both to reach Team") { bob.messages(team).count { it.forwardedFromUserId != null } == 3 }
    }

    @Test
    fun pinShowsThePinnedBarAndTheSheetUnpinsAll() {
        val bob = Bob()
        val pinned = bob.send("Pin me")
        bob.send("later")
        openChat("Bob")

        tapMessage("Pin me")
        compose.click("Pin")
        waitFor("the pin to reach Bob and the pinned bar") {
            // Both conditions must hold in one wait: the server lists exactly this message as
            // pinned, and the All pinned button is on screen.
            bob.api.listPinnedMessages(bob.chatId) == listOf(pinned) && compose.onAllNodes(hasContentDescription("All pinned")).fetchSemanticsNodes().isNotEmpty()
        }
        tap("All pinned")
        waitFor("the pinned messages sheet") { compose.onAllNodes(hasTestTag("PinnedMessagesSheet")).fetchSemanticsNodes().isNotEmpty() }
        compose.click("Unpin all")
        waitFor("the unpin to reach Bob") { bob.api.listPinnedMessages(bob.chatId).isEmpty() }
    }

    @Test
    fun reactQuicklyAndFromThePickerAndSeeWhoReacted() {
        val bob = Bob()
        val msg = bob.send("React to me")
        openChat("Bob")
        // Only reactions with a unicode emoji are counted.
        fun reactions() = bob.messages().single { it.id == msg }.reactions.mapNotNull { it.emoji.unicode }

        tapMessage("React to me")
        compose.click("👍")
        waitFor("the reaction to reach Bob") { "👍" in reactions() }
        compose.waitForText("👍 1")
        // A long press on the count chip opens the list of who reacted, which shows the app's
        // account by its phone number.
        compose.onNode(hasTestTag("ReactionChip") and hasText("👍 1")).performSemanticsAction(SemanticsActions.OnLongClick)
        settle()
        compose.waitForText("+4791000001")
        compose.click("Close")

        tapMessage("React to me")
        tap("All emoji")
        waitFor("the picker") { compose.onAllNodes(hasTestTag("ReactionPicker")).fetchSemanticsNodes().isNotEmpty() }
        // An emoji from the full picker reaches Bob the same way as a quick one.
        compose.click("😎")
        waitFor("the picked reaction to reach Bob") { "😎" in reactions() }
    }

    @Test
    fun searchInTheChatFindsMessages() {
        val bob = Bob()
        bob.send("apples")
        bob.send("bananas")
        openChat("Bob")
        compose.waitForText("bananas")

        tap("Search")
        // A query with no match must show the empty result text.
        compose.onNode(hasTestTag("ChatSearchField")).performTextReplacement("cherries")
        compose.waitForText("Nothing found")
        compose.onNode(hasTestTag("ChatSearchField")).performTextReplacement("banan")
        // A result is a clickable node with the text that is not a message bubble, so the bubble
        // in the chat behind does not count. The partial query must still find the whole word.
        waitFor("a result") { compose.onAllNodes(hasClickAction() and hasText("bananas") and !hasTestTag("MessageBubble")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(!compose.hasNodeWithText("Nothing found"))
    }

    @Test
    fun aDraftIsKeptWhenLeavingTheChat() {
        val bob = Bob()
        bob.send("Hello")
        openChat("Bob")
        type("unsent words")
        // The draft is saved (here and on the server) 300 ms after the last keystroke.
        compose.mainClock.advanceTimeBy(500)
        // A separate session of the same account reads the drafts from the server, which shows the
        // save reached it.
        secondSession().use { me -> waitFor("the draft on the server") { me.draftsList().any { it.text == "unsent words" } } }
        back()
        compose.waitForText("Chats")
        openChat("Bob")
        // After leaving and reopening the chat, the composer shows the draft again.
        compose.waitForText("unsent words")
    }

    @Test
    fun topicsAreEnabledInGroupInfoThenTheChatOpensItsTopicsAndOneIsCreated() {
        val bob = Bob()
        val forum = bob.api.createChat("group", "Forum", listOf(signedIn.userId))
        // Bob makes the app's account an admin, which makes group info show its admin rows, Topics
        // among them.
        bob.api.chatMembersSetRole(forum, signedIn.userId, "admin")
        bob.send("welcome", forum)
        openChat("Forum")
        // Tapping the chat's title opens group info. "Add members" appears only for admins, so
        // seeing it means the role has arrived.
        compose.click("Forum")
        waitFor("group info") { compose.hasNodeWithText("Add members") }
        switchTopics()
        waitFor("topics on the server") { bob.api.getChats(50).single { it.id == forum }.isForum }

        back()
        // Two backs: one out of group info, one out of the chat.
        back()
        // Waits for the forum flag to reach the app before reopening the chat.
        waitForForum(forum)
        compose.click("Forum")
        waitFor("the topics list") { compose.onAllNodes(hasContentDescription("New topic")).fetchSemanticsNodes().isNotEmpty() }
        tap("New topic")
        compose.onNode(hasTestTag("TopicTitleField")).performTextReplacement("Release plans")
        settle()
        compose.click("Create")
        waitFor("the topic on the server") { bob.api.getThreadsList(forum, 50, 0).any { it.title == "Release plans" } }
    }

    @Test
    fun aTopicOpensItsThreadWhereASentTextStaysAndTopicsAreDisabledFromGroupInfo() {
        val bob = Bob()
        val forum = bob.api.createChat("group", "Forum", listOf(signedIn.userId))
        bob.api.chatMembersSetRole(forum, signedIn.userId, "admin")
        // The app may apply events out of order; waiting lets the group's earlier updates (topics off) land first.
        waitFor("the chat list to know the group") { appChats().any { it.id == forum } }
        bob.api.setChatForumMode(forum, true)
        // The returned topic id is then passed to send as the chat to post in.
        val topic = bob.api.createThread(forum, 0, "Release plans")
        bob.send("first post", topic)
        waitForForum(forum)
        compose.click("Forum")

        compose.waitForText("Release plans")
        compose.click("Release plans")
        compose.waitForText("first post")
        type("in the topic")
        tap("Send")
        waitFor("the text in the topic") { bob.api.getThreadHistory(topic, 50, 0).any { it.textContent == "in the topic" } }
        // The post lands in the topic's thread, not in the forum's main history.
        assertTrue("in the topic" !in bob.texts(forum))

        // The topics list's header opens group info, where topics are switched off.
        back()
        compose.waitForText("Release plans")
        compose.click("Forum")
        waitFor("group info") { compose.hasNodeWithText("Add members") }
        switchTopics()
        waitFor("topics off on the server") { !bob.api.getChats(50).single { it.id == forum }.isForum }
    }

    @Test
    fun jumpingToADateFromTheDayChipLandsOnThatDaysMessages() {
        val bob = Bob()
        val day = 86_400L
        // The server clock is shifted in seconds: 4 days back for Old news, 1 day back for 15
        // messages, then 0 for 15 more, 31 messages in all.
        StandIn.setClock(signedIn.url, -4 * day)
        bob.send("Old news")
        StandIn.setClock(signedIn.url, -day)
        (1..15).forEach { bob.send("yesterday $it") }
        StandIn.setClock(signedIn.url, 0)
        (1..15).forEach { bob.send("today $it") }
        // createdAt is in seconds, hence the multiplication by 1000 when formatting it.
        val old = bob.messages().single { it.textContent == "Old news" }.createdAt
        openChat("Bob")
        compose.waitForText("today 15")

        // The chip over today's messages opens the date picker; the day entered there is shown.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasClickAction() and hasText("Today"))
        settle()
        // Old news is not composed while the list shows today's messages.
        assertTrue(!compose.hasNodeWithText("Old news"))
        compose.onAllNodes(hasClickAction() and hasText("Today"))[0].performSemanticsAction(SemanticsActions.OnClick)
        settle()
        tap("Switch to text input mode")
        // The text field takes the date as eight digits, month, day and four-digit year, formatted
        // in the US locale.
        compose.onNode(hasSetTextAction() and hasText("Date")).performTextReplacement(SimpleDateFormat("MMddyyyy", Locale.US).format(Date(old * 1000)))
        settle()
        compose.click("OK")
        compose.waitForText("Old news")
        // After the jump, today's newest message is out of view.
        assertTrue(!compose.hasNodeWithText("today 15"))
    }

    @Test
    fun aMentionPickedAfterAtALinkAndABoldWordReachTheOtherAccount() {
        val bob = Bob()
        // Gives Bob the username bob, so typing @bob can offer him.
        bob.api.updateProfile("Bob", null, "bob", null, null, "everyone")
        bob.send("Hi")
        openChat("Bob")

        // Typing @ offers Bob; the picked mention reaches him.
        type("@bob")
        // The suggestion row shows the name, two spaces and the @username.
        compose.waitForText("Bob  @bob")
        compose.click("Bob  @bob")
        // Appends to the composer after the picked mention instead of replacing it, as type()
        // would.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("see you")
        tap("Send")
        // The sent text is the mention, a space, and the typed words.
        waitFor("the mention to reach Bob") { "@bob see you" in bob.texts() }

        // A link is sent as it is.
        type("https://example.com/docs")
        tap("Send")
        waitFor("the link to reach Bob") { "https://example.com/docs" in bob.texts() }
        compose.waitForText("https://example.com/docs")
        // A long press on the link offers to copy it; a tap opens it. (Robolectric's glyphs are a pixel wide: x=2 is on the link.)
        val link = compose.onNode(hasText("https://example.com/docs") and !hasTestTag("MessageBubble"), useUnmergedTree = true)
        link.performTouchInput { longClick(Offset(2f, height / 2f)) }
        settle()
        compose.click("Copy")
        // Copy puts the link on the system clipboard as its first item.
        assertEquals("https://example.com/docs", compose.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString())
        link.performTouchInput { click(Offset(2f, height / 2f)) }
        settle()
        // A tap starts an activity whose data is the link.
        assertEquals("https://example.com/docs", shadowOf(compose.activity).nextStartedActivity?.dataString)

        // Selecting a word opens the formatting menu; Bold from its overflow marks the word.
        compose.runOnUiThread { // a user's touch puts the window in touch mode, where the menu shows
            ReflectionHelpers.callInstanceMethod<Boolean>(compose.activity.window.decorView.viewRootImpl, "ensureTouchMode", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        }
        type("bold words")
        // Selects characters 0 to 4, which is the word "bold".
        compose.onAllNodes(hasSetTextAction())[0].performSemanticsAction(SemanticsActions.SetSelection) { it(0, 4, false) }
        compose.waitForText("⋯")
        compose.click("⋯")
        compose.click("Bold")
        tap("Send")
        // The selected word is wrapped in double asterisks in the sent text.
        waitFor("the bold word to reach Bob") { "**bold** words" in bob.texts() }

        // A selection dragged backwards copies its word all the same.
        type("copy this")
        // Start 4 and end 0 is the same span backwards, and the copied text is still "copy".
        compose.onAllNodes(hasSetTextAction())[0].performSemanticsAction(SemanticsActions.SetSelection) { it(4, 0, false) }
        compose.waitForText("Copy")
        compose.click("Copy")
        assertEquals("copy", compose.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString())
    }

    @Test
    fun aFileAPhotoAVideoAndAnAlbumAttachedFromTheComposerReachTheOtherAccount() {
        val bob = Bob()
        bob.send("Send me the notes")
        openChat("Bob")
        val dir = Files.createTempDirectory("picked").toFile()

        tap("Attachment")
        compose.click("File")
        // The file gets content before it is picked, and Bob's copy is matched by its file name.
        pick(File(dir, "notes.txt").apply { writeText("minutes") })
        waitFor("the file to reach Bob") { bob.messages().any { it.fileMetadata?.fileName == "notes.txt" } }
        compose.waitForText("notes.txt")

        tap("Attachment")
        compose.click("Gallery")
        pick(png(dir, "photo.png", 8, 8))
        // A photo from the gallery opens in the image editor first, and saving it there sends it.
        saveEditedPhoto()
        waitFor("the photo to reach Bob") { bob.messages().any { it.imageMetadata != null } }

        tap("Attachment")
        compose.click("Gallery")
        // 64 zero bytes under an mp4 name. Bob's side is checked only for video metadata.
        pick(File(dir, "trip.mp4").apply { writeBytes(ByteArray(64)) })
        waitFor("the video to reach Bob") { bob.messages().any { it.videoMetadata != null } }

        // Two photos picked together go as one album.
        tap("Attachment")
        compose.click("Gallery")
        // Two files picked at once arrive through clipData, and Bob gets one album with 2 items.
        pick(png(dir, "a.png", 8, 8), png(dir, "b.png", 8, 8))
        waitFor("the album to reach Bob") { bob.messages().any { it.albumMetadata?.items?.size == 2 } }
    }

    @Test
    fun aPhotoTurnedAndCroppedSquareInTheImageEditorReachesTheOtherAccount() {
        val bob = Bob()
        bob.send("A photo?")
        openChat("Bob")
        // A 40x20 photo turned a quarter and cropped 1:1 reaches Bob as 20x20.
        openInImageEditor(40, 20)
        compose.click("Rotate")
        compose.click("Crop")
        compose.click("1:1")
        saveEditedPhoto()
        waitFor("the edited photo to reach Bob") { bob.messages().any { it.imageMetadata != null } }
        val image = bob.messages().single { it.imageMetadata != null }.imageMetadata!!
        // Turned a quarter, 40x20 becomes 20x40. Cropped to 1:1, it keeps the shorter side: 20x20.
        assertEquals(20 to 20, image.width to image.height)
    }

    @Test
    fun aLineDrawnInTheImageEditorAfterAnUndoneOneReachesTheOtherAccount() {
        val bob = Bob()
        bob.send("Mark it")
        openChat("Bob")
        openInImageEditor(400, 400)
        // The canvas lies between the top bar and the tools (12dp inside their panel); the black
        // 400x400 photo, larger than the canvas, fits its centre. A line goes over its upper
        // quarter, is undone, and one goes over its lower quarter, in the default white.
        val dialog = compose.onNode(isDialog())
        // The first clickable node in the dialog is taken as the top bar's first button, and its
        // bottom edge is where the canvas starts.
        val top = compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].fetchSemanticsNode().boundsInRoot.bottom
        // The canvas ends 12 dp above the Rotate button, converted to pixels with the screen
        // density.
        val bottom = compose.onNode(hasText("Rotate")).fetchSemanticsNode().boundsInRoot.top - 12 * compose.density.density
        val centre = Offset(dialog.fetchSemanticsNode().size.width / 2f, (top + bottom) / 2)
        // The photo is square, so it fits a square whose side is the smaller of the canvas width
        // and height.
        val side = minOf(dialog.fetchSemanticsNode().size.width.toFloat(), bottom - top)
        // Each line runs a third of the side to either side of the centre. With quarter -1 it lies
        // a quarter side above the centre, and with 1 a quarter side below. On the 400 px photo
        // those are rows 100 and 300.
        fun line(quarter: Float) = dialog.performTouchInput {
            swipe(centre + Offset(-side / 3, quarter * side / 4), centre + Offset(side / 3, quarter * side / 4), 300)
        }.also { settle() }
        line(-1f)
        compose.click("Undo")
        line(1f)
        saveEditedPhoto()
        waitFor("the drawn photo to reach Bob") { bob.messages().any { it.imageMetadata != null } }
        val sent = bob.messages().single { it.imageMetadata != null }.imageMetadata!!
        val image = ImageIO.read(bob.api.fileDownload(sent.fileId).inputStream())
        // Mean of the red, green and blue bytes of the pixel at x 200: 0 is black and 255 is
        // white.
        fun brightness(y: Int) = image.getRGB(200, y).let { (it shr 16 and 0xff) + (it shr 8 and 0xff) + (it and 0xff) } / 3
        // Row 100, where the undone line was, must be dark (under 64). Row 300 must be bright
        // (over 192).
        assertTrue("the undone line is gone", brightness(100) < 64)
        assertTrue("the line drawn last is there", brightness(300) > 192)
    }

    @Test
    fun aVoiceMessageRecordedWhileTheMicIsHeldReachesTheOtherAccount() {
        val bob = Bob()
        bob.send("Say it")
        openChat("Bob")
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)

        val mic = compose.onNode(hasContentDescription("Voice"), useUnmergedTree = true)
        // Pressed and held rather than clicked, so the long press can start the recorder.
        mic.performTouchInput { down(center) }
        // Held past the long press, the recorder starts into voice_<start millis>.m4a. Robolectric's
        // MediaRecorder writes nothing: the microphone's bytes go into that file here.
        var started = 0L..0L
        // Advances the main clock in up to 100 steps of 50 ms until 0:00 shows. started keeps the
        // wall-clock span of the last step, in which the recorder took its start time.
        repeat(100) {
            if (compose.hasNodeWithText("0:00")) return@repeat
            val before = System.currentTimeMillis()
            compose.mainClock.advanceTimeBy(50)
            started = before..System.currentTimeMillis()
        }
        compose.waitForText("0:00")
        // Writes a file for every millisecond in that span, so whichever name the recorder chose
        // exists. Each file holds 512 bytes filled from their index.
        for (t in started) File(compose.activity.cacheDir, "voice_$t.m4a").writeBytes(ByteArray(512) { it.toByte() })
        // Each poll advances the clock 250 ms until the timer reads 0:01.
        waitFor("a second recorded") { compose.mainClock.advanceTimeBy(250); compose.hasNodeWithText("0:01") }
        // Lifting the finger ends the hold, and the recording is expected to reach Bob.
        mic.performTouchInput { up() }
        waitFor("the voice message to reach Bob") { bob.messages().any { it.voiceMetadata != null } }
    }

    @Test
    fun aVideoNoteHeldOpensTheRecorderWhichWithNoCameraEndsAsTooShort() {
        val bob = Bob()
        bob.send("Show me")
        openChat("Bob")
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // A tap on the mic turns it into the video-note button.
        compose.onNode(hasContentDescription("Voice"), useUnmergedTree = true).performTouchInput { click() }
        settle()
        val button = compose.onNode(hasContentDescription("Video note"), useUnmergedTree = true)
        button.performTouchInput { down(center) }
        waitFor("the recorder's circle") { compose.mainClock.advanceTimeBy(100); compose.hasNodeWithText("Slide left to cancel") }
        // CameraX finds no camera here, so nothing records, and the release is a too-short note.
        button.performTouchInput { up() }
        waitFor("the too-short hint") { compose.mainClock.advanceTimeBy(100); compose.hasNodeWithText("Hold longer to record") }
        assertTrue(!compose.hasNodeWithText("Slide left to cancel"))
        // Since nothing was recorded, no video note may reach Bob.
        assertTrue(bob.messages().none { it.videoNoteMetadata != null })
    }

    @Test
    fun aContactCardFromTheAttachmentMenuReachesTheOtherAccount() {
        val bob = Bob()
        bob.send("Whose number is this?")
        // The app's account keeps Bob as a contact named Robert (through a second session).
        secondSession().use { it.contactsAdd(bob.userId, "Robert", null) }
        openChat("Robert")

        tap("Attachment")
        compose.click("Contact")
        // The contact list appears as the clock advances, and Bob's row shows his phone number.
        waitFor("the contacts") { compose.mainClock.advanceTimeBy(100); compose.hasNodeWithText("+4791000002") }
        compose.click("+4791000002")
        waitFor("the contact card to reach Bob") { bob.messages().any { it.contactMetadata?.userId == bob.userId } }
    }

    @Test
    fun theDevicesLocationFromTheAttachmentMenuReachesTheOtherAccount() {
        val bob = Bob()
        bob.send("Where are you?")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Location permission, an enabled GPS provider and a last known fix let the attachment
        // menu find a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.91; longitude = 10.75; accuracy = 5f },
        )
        openChat("Bob")

        tap("Attachment")
        compose.click("Location")
        // Shared live for 15 minutes (offered once the location is found), the message follows the device.
        waitFor("the location") { compose.mainClock.advanceTimeBy(100); compose.hasNodeWithText("15 minutes") }
        compose.click("15 minutes")
        compose.click("Send")
        // 15 minutes is 900 seconds of live period.
        waitFor("the live location to reach Bob") { bob.messages().any { it.locationMetadata?.livePeriodSecs == 15 * 60 } }
        // A new fix after sending must update the live message on Bob's side.
        shadowOf(lm).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 60.39; longitude = 5.32; accuracy = 5f },
        )
        waitFor("the moved location to reach Bob") { bob.messages().any { it.locationMetadata?.lat == 60.39 } }
    }

    @Test
    fun theSharedMediaGalleryListsTheChatsPhotos() {
        val bob = Bob()
        val photo = Files.createTempFile("photo", ".png").toFile().apply { writeBytes(ByteArray(64)) }
        // Bob sends 64 zero bytes as an 8x8 image. The gallery is checked for entries, not for
        // their content.
        bob.api.sendImageMessage(bob.chatId, photo.path, 8, 8, null, false)
        bob.send("a photo for you")
        openChat("Bob")

        tap("More options")
        compose.click("Shared media")
        waitFor("the photo in the gallery") {
            compose.hasNodeWithText("Shared media") && !compose.hasNodeWithText("Nothing found") &&
                compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().size >= 2
        }
    }

    @Test
    fun aGifFromThePickersTrendingAndSearchReachesTheOtherAccount() {
        val bob = Bob()
        val dir = Files.createTempDirectory("gifs").toFile()
        // Two GIFs Bob sent in the chat, the cat twice: the picker's trending lists the cat first.
        val gif = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7")
        val cat = File(dir, "dancing-cat.gif").apply { writeBytes(gif) }
        // The appended byte makes rain.gif's content differ from the cat's. The cat is then sent
        // twice.
        bob.api.sendGifMessage(bob.chatId, File(dir, "rain.gif").apply { writeBytes(gif + 0) }.path, 1, 1, 0, null)
        repeat(2) { bob.api.sendGifMessage(bob.chatId, cat.path, 1, 1, 0, null) }
        openChat("Bob")
        fun cells() = compose.onAllNodes(hasTestTag("GifPickerCell")).fetchSemanticsNodes().size

        tap("Attachment")
        compose.click("GIF")
        // Trending shows 2 cells: the cat and rain.
        waitFor("the trending GIFs") { compose.mainClock.advanceTimeBy(100); cells() == 2 }
        compose.onNode(hasSetTextAction() and hasText("Search GIFs")).performTextReplacement("zebra")
        waitFor("no search results") { compose.mainClock.advanceTimeBy(100); compose.hasNodeWithText("Nothing found") }
        // Searched in capitals, CAT still matches exactly one cell.
        compose.onNode(hasSetTextAction() and hasText("zebra")).performTextReplacement("CAT")
        waitFor("the cat") { compose.mainClock.advanceTimeBy(100); cells() == 1 }
        compose.onNode(hasTestTag("GifPickerCell")).performSemanticsAction(SemanticsActions.OnClick)
        waitFor("the GIF to reach Bob") {
            // Only a GIF sent by the app's account counts, since Bob's GIFs are also 1x1.
            bob.messages().any { it.senderId == signedIn.userId && it.gifMetadata?.let { g -> g.width == 1 && g.height == 1 } == true }
        }
    }

    @Test
    fun anEmojiKeptInRecentsAStickerAndAGifFromTheInlinePanelReachTheOtherAccount() {
        val bob = Bob()
        val gif = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7")
        // This GIF from Bob is what the panel's GIF tab later shows under its file name.
        bob.api.sendGifMessage(bob.chatId, File(Files.createTempDirectory("gifs").toFile(), "wave.gif").apply { writeBytes(gif) }.path, 1, 1, 0, null)
        // The app's account has a sticker pack with one sticker (made in a second session).
        val (pack, sticker) = secondSession().use { me ->
            val pack = me.stickersPackCreate("cats", "Cats", "emoji")
            // The sticker's picture is uploaded from the same bytes, and its file id becomes the
            // sticker's id.
            val file = me.fileUpload("cat.png", "image/png", gif).fileId
            me.stickersPackAddItem(pack.id, file, "🐱")
            // The pack's short name and the file id are what a sent sticker segment carries.
            pack.shortName to file
        }
        openChat("Bob")
        fun inPanel(m: SemanticsMatcher) = compose.onAllNodes(m and hasAnyAncestor(hasTestTag("InlineEmojiPanel")))

        tap("Emoji")
        // An emoji goes into the message and to the panel's recents.
        inPanel(hasText("😀"))[0].performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("Recent")
        // Two matching nodes: one in the emoji grid and one in recents.
        assertEquals(2, inPanel(hasText("😀")).fetchSemanticsNodes().size)
        tap("Send")
        waitFor("the emoji to reach Bob") { "😀" in bob.texts() }

        compose.click("Stickers")
        // The pack's icon, then its one sticker.
        val noText = SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        // The clickable panel nodes without text are the pack icon and its one sticker, in that
        // order.
        waitFor("the sticker") { inPanel(hasClickAction() and noText).fetchSemanticsNodes().size == 2 }
        inPanel(hasClickAction() and noText)[1].performSemanticsAction(SemanticsActions.OnClick)
        waitFor("the sticker to reach Bob") {
            // A sticker arrives as an Emoji segment in formatted text, with the pack as collection
            // and the file id as id.
            bob.messages().any { m -> m.formattedText?.segments?.any { it is FormattedTextSegment.Emoji && it.collection == pack && it.id == sticker } == true }
        }

        compose.click("GIF")
        waitFor("the trending GIF") { inPanel(hasContentDescription("wave.gif")).fetchSemanticsNodes().isNotEmpty() }
        inPanel(hasContentDescription("wave.gif"))[0].performSemanticsAction(SemanticsActions.OnClick)
        waitFor("the GIF to reach Bob") { bob.messages().any { it.senderId == signedIn.userId && it.gifMetadata != null } }
    }

    @Test
    fun musicATaskListAndAPollFromTheAttachmentMenuReachTheOtherAccount() {
        val bob = Bob()
        bob.send("Any songs?")
        openChat("Bob")

        tap("Attachment")
        compose.click("Music")
        compose.waitForIdle()
        pick(File(Files.createTempDirectory("music").toFile(), "song.mp3").apply { writeBytes(ByteArray(64)) })
        // The title Bob sees is the file name without its extension.
        waitFor("the song to reach Bob") { bob.messages().any { it.audioMetadata?.title == "song" } }

        tap("Attachment")
        compose.click("Add list")
        compose.enter("List title", "Groceries")
        fun items() = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
        // items()[0] is the title field and [1] the first item. "Add list item" adds field [2].
        items()[1].performTextReplacement("Milk")
        compose.click("Add list item")
        items()[2].performTextReplacement("Bread")
        settle()
        compose.click("Create")
        waitFor("the list to reach Bob") {
            // The tasks must arrive in the order Milk, Bread.
            bob.messages().any { m -> m.taskListMetadata?.let { it.title == "Groceries" && it.tasks.map { t -> t.title } == listOf("Milk", "Bread") } == true }
        }

        tap("Attachment")
        compose.click("Poll")
        compose.enter("Question", "Lunch?")
        compose.enter("Option 1", "Pizza")
        compose.enter("Option 2", "Soup")
        compose.click("Create")
        waitFor("the poll to reach Bob") {
            bob.messages().any { m -> m.pollMetadata?.let { it.question == "Lunch?" && it.options.map { o -> o.text } == listOf("Pizza", "Soup") } == true }
        }
    }

    /** Another session of the app's account, outside the app. */
    private fun secondSession(): MessengerApi {
        // A separate directory and database keep this session apart from the app's.
        val dir = Files.createTempDirectory("me").toFile()
        return MessengerApi(signedIn.url, dir.resolve("me.db").path).apply {
            // Signs in again with the app's phone number, which gives a new token for the same
            // account.
            initSession(StandIn.signIn(signedIn.url, "+4791000001", dir).accessToken, null, null, null, null)
        }
    }

    /** Answers the picker the app started with [file] (past the notification permission requests). */
    private fun pick(vararg files: File) {
        val activity = shadowOf(compose.activity)
        // Walks the activities started for a result in order, skips permission requests, and
        // answers the first other one. first throws if there is none.
        val request = generateSequence { activity.nextStartedActivityForResult }.first { it.intent.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
        val uris = files.map { Uri.fromFile(it) }
        // The first file is the result's data. With more than one file, clipData carries all of
        // them, the first included.
        val result = Intent().setData(uris[0])
        if (files.size > 1) result.clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        activity.receiveResult(request.intent, Activity.RESULT_OK, result)
        settle()
    }

    private fun png(dir: File, name: String, w: Int, h: Int) =
        File(dir, name).also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", it) }

    /** Picks a black [w]x[h] photo from the attachment menu's gallery; it opens in the image editor. */
    private fun openInImageEditor(w: Int, h: Int) {
        tap("Attachment")
        compose.click("Gallery")
        pick(png(Files.createTempDirectory("edit").toFile(), "photo.png", w, h))
        // Rotate exists only in the editor, so its text shows that the editor is open.
        compose.waitForText("Rotate")
    }

    /** Saves the picked photo from the image editor as it is (its top bar's check button). */
    private fun saveEditedPhoto() {
        compose.waitForText("Rotate")
        // Index 1 among the dialog's clickable nodes is taken as the check button, with index 0
        // before it in the top bar.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[1].performSemanticsAction(SemanticsActions.OnClick)
        settle()
    }

    /** Waits until the app's chat list knows [chatId] as a forum (the chat then opens as its topics list). */
    private fun waitForForum(chatId: Long) = waitFor("the chat list to know the forum") {
        appChats().any { it.id == chatId && it.isForum }
    }

    /** The chats that the app's active session holds. */
    private fun appChats() = runBlocking { compose.activity.accountManager.activeSession.first() }?.chats?.value.orEmpty()

    /** Flips the topics switch of the open group info (the last switch on the screen). */
    private fun switchTopics() {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Topics"))
        settle()
        // Scrolling first makes sure the Topics row is composed, so the last toggleable node is
        // its switch.
        compose.onAllNodes(isToggleable()).let { it[it.fetchSemanticsNodes().size - 1] }.performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun back() {
        // Goes back through the activity's dispatcher like the system back button, then waits for
        // idle and settles for 500 more.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        settle(500)
    }
}
