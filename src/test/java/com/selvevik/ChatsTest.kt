/*
 * Exercises the Chats tab end to end under Robolectric. The app runs as the signed-in account,
 * while other users act on the same server through asUser to send messages, add contacts and post
 * stories. Each test drives the UI with Compose test actions, then waits for either screen text or
 * server state read through the API. Rule order matters: the install is reset first, then the
 * account is signed in, then any story is posted, and only then is the activity launched.
 */
package com.selvevik

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.selvevik.data.StandIn
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.enter
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.mainActivityRule
import com.selvevik.testing.settle
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File
import kotlin.math.abs
import java.nio.file.Files
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uniffi.messenger.MessengerApi

/** The Chats tab from MainActivity: the list and its actions, new chat, folders, search. */
@RunWith(RobolectricTestRunner::class)
class ChatsTest {
    private val alice = SignedIn("+4791000001")
    private val compose = mainActivityRule()

    /** Before the app starts, for the stories test: Bob, who has Alice as a contact, posts a story. */
    private val bobsStory = TestRule { base, description ->
        object : Statement() {
            // This runs before the activity starts because compose is the innermost rule. It fires
            // for every test whose name starts with "stories", so both stories tests begin with
            // Bob's story already posted.
            override fun evaluate() {
                if (description.methodName.startsWith("stories")) {
                    // The file holds the 64 bytes 0 to 63, not an encoded image.
                    val photo = File(dir, "beach.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
                    // Both calls run in one asUser session, which is closed once they return.
                    asUser(bobPhone, "Bob") { contactsAdd(alice.userId, null, null); storiesPost(photo.path, "At the beach") }
                }
                base.evaluate()
            }
        }
    }
    /**
     * bobPhone and dir are declared after the rule but read only when it runs, by which time both
     * are initialized.
     */
    private val bobPhone = "+4791000008"

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(alice).around(bobsStory).around(compose)

    /**
     * lazy creates one temporary directory per test instance on first use. It holds the sign-in
     * data and one database per phone.
     */
    private val dir: File by lazy { Files.createTempDirectory("chats").toFile() }

    /** Runs [block] on the stand-in as [phone] (signed in there with the first name [name]). */
    private fun <T> asUser(phone: String, name: String, block: MessengerApi.() -> T): T {
        // Every call signs the phone in again on Alice's server. The same phone can therefore be
        // used repeatedly, including Alice's own, to read her chats through the API.
        val account = StandIn.signIn(alice.url, phone, dir)
        // The database file is named after the phone, so repeated calls for one phone reuse it.
        // use closes the API when the block returns or throws.
        return MessengerApi(alice.url, File(dir, "$phone.db").path).use { api ->
            check(api.initSession(account.accessToken, null, null, null, null))
            // The username is the lowercased first name, which is how findUser("bob") and the @bob
            // search below find Bob.
            api.updateProfile(name, null, name.lowercase(), null, null, "")
            api.block()
        }
    }

    private fun longPress(text: String) {
        // onNode expects exactly one node containing the text, and a second match fails the call.
        compose.onNode(hasText(text, substring = true)).performTouchInput { longClick() }
        settle()
    }

    /** The texts of the chat row that shows [text]. */
    private fun row(text: String): List<String> =
        compose.onNode(hasText(text, substring = true)).fetchSemanticsNode().config[SemanticsProperties.Text].map { it.text }

    @Test
    fun aMessageFromAnotherAccountShowsInTheListAndTheLongPressActionsApplyToIt() {
        // Waiting for the tab first means the message below arrives while the list is on screen.
        compose.waitForText("Chats")
        asUser("+4791000002", "Bob") {
            sendTextMessage(createChat("private", null, listOf(alice.userId)), "Hello Alice", null)
        }
        compose.waitForText("Hello Alice")
        // The "1" is the unread badge for Bob's single message.
        waitFor("Bob's row with one unread") { row("Hello Alice").containsAll(listOf("Bob", "1")) }

        longPress("Hello Alice")
        compose.click("Mark as read")
        waitFor("the unread badge to go") { "1" !in row("Hello Alice") }

        longPress("Hello Alice")
        compose.click("Pin")
        longPress("Hello Alice")
        compose.click("Mute")
        longPress("Hello Alice")
        // Unpin and Unmute appear only once Pin and Mute have taken effect. Archive is then chosen
        // from the same open menu.
        waitFor("the menu to offer unpin and unmute") { compose.hasNodeWithText("Unpin") && compose.hasNodeWithText("Unmute") }
        compose.click("Archive")
        // Archiving adds the Archived entry and takes the chat out of the main list.
        compose.waitForText("Archived")
        assertFalse(compose.hasNodeWithText("Hello Alice"))

        // The archive lists it; deleting it there leaves no chats at all.
        compose.click("Archived")
        compose.waitForText("Hello Alice")
        longPress("Hello Alice")
        assertTrue(compose.hasNodeWithText("Unarchive"))
        // Deleting the only chat from the archive leaves the list showing its empty text.
        compose.click("Delete chat")
        compose.waitForText("No chats")
        assertFalse(compose.hasNodeWithText("Hello Alice"))
    }

    @Test
    fun newChatOpensSavedMessagesAFoundUserAGroupAndAChannel() {
        // An empty block just registers Bob with the username bob.
        asUser("+4791000003", "Bob") { }
        // Acting as Alice through the API, the test finds Bob and adds him as a contact. His id is
        // kept to recognise the private chat later.
        val bobId = asUser("+4791000001", "Alice") { findUser("bob")!!.id.also { contactsAdd(it, null, null) } }
        compose.waitForText("Chats")
        // Opens the new-chat menu with the toolbar button, then picks one of its entries.
        fun newChat(pick: String) {
            compose.onNode(hasContentDescription("New Chat")).performClick()
            settle()
            compose.click(pick)
        }
        /** Waits for the created chat [title] to open (the chat's menu shows, the new-chat form is gone), then taps Back. */
        fun back(title: String) {
            waitFor("the chat $title") {
                compose.hasNodeWithText(title) && compose.onAllNodes(hasContentDescription("More options")).fetchSemanticsNodes().isNotEmpty() &&
                    compose.onAllNodes(hasContentDescription("Back")).fetchSemanticsNodes().size == 1
            }
            compose.onNode(hasContentDescription("Back")).performClick()
            compose.waitForText("Chats")
        }
        // Reads up to 50 of Alice's chats from the server, independent of what the UI shows.
        fun aliceChats() = asUser("+4791000001", "Alice") { getChats(50) }

        // The Favorites entry creates the saved chat, whose screen is titled Saved Messages.
        newChat("Favorites")
        waitFor("Saved Messages") { aliceChats().any { it.chatType == "saved" } }
        back("Saved Messages")

        newChat("New chat")
        compose.enter("Search by username", "bob")
        // The @bob result confirms the username search found Bob before he is picked.
        compose.waitForText("@bob")
        compose.click("Bob")
        waitFor("the private chat") { aliceChats().any { it.chatType == "private" && it.peerUserId == bobId } }
        back("Bob")

        newChat("New group")
        compose.enter("Group name", "Hikers")
        // Bob, added as a contact above, is picked as the group's member.
        compose.click("Bob")
        compose.click("Create group")
        waitFor("the group") { aliceChats().any { it.chatType == "group" && it.title == "Hikers" } }
        back("Hikers")

        newChat("New channel")
        compose.enter("Channel name", "News")
        compose.click("Create channel")
        // The channel is checked only on the server, so no back step follows.
        waitFor("the channel") { aliceChats().any { it.chatType == "channel" && it.title == "News" } }
    }

    @Test
    fun aFolderIsCreatedFiltersTheListAndIsDeleted() {
        compose.waitForText("Chats")
        // Each sender creates a separate private chat, which gives the folder two chats to choose
        // between.
        asUser("+4791000005", "Bob") { sendTextMessage(createChat("private", null, listOf(alice.userId)), "From Bob", null) }
        asUser("+4791000006", "Carol") { sendTextMessage(createChat("private", null, listOf(alice.userId)), "From Carol", null) }
        compose.waitForText("From Carol")
        compose.waitForText("From Bob")

        // The folder button opens the dialog: a title and the chats it holds.
        compose.onNode(hasContentDescription("New folder")).performClick()
        settle()
        // The dialog's title field is the last text field on screen.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Work")
        // The dialog's rows are a checkbox beside a title: tick the one level with "Bob".
        val bobY = compose.onNode(hasText("Bob") and hasAnySibling(isToggleable())).fetchSemanticsNode().boundsInRoot.center.y
        val boxes = compose.onAllNodes(isToggleable())
        // A checkbox matches when its centre is within 24 px of Bob's label. For example, 410
        // against 420 differs by 10 and is chosen, while a row 56 px lower is not.
        boxes[boxes.fetchSemanticsNodes().indexOfFirst { abs(it.boundsInRoot.center.y - bobY) < 24f }].performClick()
        settle()
        compose.click("Save")
        compose.waitForText("Work")
        compose.click("Work")
        // Only Bob's chat is in the folder, so Carol's message disappears and Bob's stays.
        waitFor("the folder to filter the list") { !compose.hasNodeWithText("From Carol") && compose.hasNodeWithText("From Bob") }
        compose.click("All")
        compose.waitForText("From Carol")

        // A long press on its tab edits it; Delete removes the tabs.
        longPress("Work")
        // Delete removes the folder, and with it the Work tab.
        compose.click("Delete")
        waitFor("the folder tabs to go") { !compose.hasNodeWithText("Work") }
    }

    @Test
    fun globalSearchFindsAMessageOpensItsChatAndSaysWhenNothingMatches() {
        compose.waitForText("Chats")
        // The message must be both on the server and in the list before searching.
        asUser("+4791000007", "Bob") { sendTextMessage(createChat("private", null, listOf(alice.userId)), "Meet at the lighthouse", null) }
        compose.waitForText("Meet at the lighthouse")

        // Several nodes carry the Search description, and onFirst picks one without failing on the
        // duplicates.
        compose.onAllNodes(hasContentDescription("Search")).onFirst().performClick()
        settle()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("zebra")
        // A word that appears in no message shows the empty result first, so both states of the
        // same field are seen.
        compose.waitForText("Nothing found")
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("lighthouse")
        // Messages is the heading above the matching messages.
        compose.waitForText("Messages")
        // Of the clickable nodes with this text, the last one is tapped: the result in the search
        // sheet rather than the list row.
        compose.onAllNodes(hasClickAction() and hasText("Meet at the lighthouse")).onLast().performClick()
        waitFor("the sheet to close") { !compose.hasNodeWithText("Messages") }
    }

    @Test
    fun storiesOfAContactShowInTheTrayAndTheViewerMarksThemSeenAndSendsAReply() {
        compose.waitForText("Chats")
        // B is the tray entry for the story the rule posted before launch.
        compose.waitForText("B")
        compose.click("B")
        compose.waitForText("At the beach")
        // The viewer has a single text field, the reply box.
        compose.onNode(hasSetTextAction()).performTextReplacement("Nice one")
        settle()
        compose.onNode(hasContentDescription("Send")).performClick()
        settle()
        // The reply becomes the last message in Bob's chat, and Bob's only active story shows one
        // view, Alice's.
        waitFor("the reply in Bob's chat and the view counted") {
            asUser(bobPhone, "Bob") {
                getChats(50).any { it.lastMessage == "Nice one" } && storiesListActive().single().stories.single().viewCount == 1L
            }
        }
    }

    @Test
    fun storiesPostAnImagePickedFromTheGallery() {
        compose.waitForText("Chats")
        val photo = File(dir, "mine.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        compose.onNode(hasContentDescription("My story")).performClick()
        settle()
        val activity = shadowOf(compose.activity)
        // The app may record other started activities first. The sequence pulls them until the
        // content picker appears, and first throws if none was started.
        val pick = generateSequence { activity.nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        // Delivers RESULT_OK with the file's Uri to the activity, as if the file had been picked.
        activity.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        settle()
        // Bob's story from the rule is also active, so the check looks specifically for Alice's
        // user id.
        waitFor("the story on the server") { asUser("+4791000001", "Alice") { storiesListActive().any { it.userId == alice.userId } } }
    }
}
