/*
 * Exercises the contacts tab, a peer's profile and group info through MainActivity. Each test
 * opens sessions for other accounts, or a second session as the app's own account through [phone],
 * to set up server state, then drives the UI with text and content-description clicks. [back],
 * [search] and [scrollTo] wrap the navigation and waiting the tests repeat. [openGroupInfo] builds
 * a two-member group and leaves its info screen open for the group tests. Some outcomes are
 * checked on the server side through asOther rather than on screen.
 */
package com.selvevik

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.selvevik.testing.clickInDialog
import com.selvevik.testing.enter
import com.selvevik.testing.mainActivityRule
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.clickDescribed
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.settle
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The contacts tab, a peer's profile and a group's info from MainActivity against the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    /**
     * Reused to open a second session as the app's own account, so setup can act for it without
     * the UI.
     */
    private val phone = "+4795000001"
    private val signedIn = SignedIn(phone)
    private val compose = mainActivityRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(signedIn).around(compose)

    private fun back() {
        // Back goes through the activity's dispatcher on the UI thread, as a system back press
        // would, and settle waits for the result.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        settle()
    }

    private fun search(query: String) {
        // The first node that takes text is taken to be the search field.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(query)
        settle()
    }

    @Test
    fun contactsFindAUserAddItOpenItsChatAndDeleteIt() {
        // Registers the account with a username, so the search below can find it by that name.
        signedIn.session("+4795000002", "Bob", "bobby")
        compose.waitForText("Chats")
        compose.click("Contacts")
        compose.waitForText("No contacts, add them")

        // Search by username finds Bob, who is added from the results.
        search("bobby")
        compose.waitForText("@bobby")
        compose.clickDescribed("Add contact")
        compose.clickDescribed("Clear")
        // The Delete icon appears only on a saved contact's row, so it marks the add as done.
        waitFor("the contact row") { compose.onAllNodes(hasContentDescription("Delete")).fetchSemanticsNodes().isNotEmpty() }

        // Tapping the contact opens the private chat with him.
        compose.click("Bob")
        compose.waitForText("Message")
        // Back from the chat lands on the contacts tab, where the search still shows the username.
        back()

        // Deleting him empties the list again.
        compose.waitForText("@bobby")
        compose.clickDescribed("Delete")
        compose.waitForText("No contacts, add them")
    }

    @Test
    fun peerProfileBlocksMutesAndTheBlockedListUnblocks() {
        signedIn.session("+4795000003", "Carol", "carol_c")
        compose.waitForText("Chats")
        compose.click("Contacts")
        search("carol_c")
        compose.waitForText("@carol_c")
        // A search result opens the chat; its title opens Carol's profile.
        compose.click("Carol")
        compose.waitForText("Message")
        compose.click("Carol")
        compose.waitForText("Block user")
        compose.click("Mute chat")
        compose.waitForText("Unmute chat")
        compose.click("Block user")
        compose.waitForText("Unblock")
        // Two backs leave the profile and then the chat.
        back()
        back()

        // The contacts tab lists her among the blocked users, and unblocks her there.
        compose.waitForText("Contacts")
        // The icon described "Block" opens the blocked-users list.
        compose.clickDescribed("Block")
        compose.waitForText("Carol")
        compose.click("Unblock")
        waitFor("Carol to leave the blocked list") { !compose.hasNodeWithText("Unblock") }
        compose.click("Close")
        // After unblocking, the profile again offers "Block user", which shows the block was
        // lifted.
        compose.click("Carol")
        compose.waitForText("Message")
        compose.click("Carol")
        compose.waitForText("Block user")
    }

    private fun scrollTo(text: String) {
        // performScrollToNode throws while no item matches, so runCatching turns each failed try
        // into a retry until the text exists.
        waitFor("\"$text\" in the list") { runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess }
    }

    @Test
    fun groupInfoListsMembersAddsRemovesChangesRolesAndManagesTheInviteLink() {
        val dave = signedIn.session("+4795000005", "Dave").use { it.getSelfProfile()!!.id }
        // Adding the third account as a contact of the app's account is what lets the "Add
        // members" list offer him.
        signedIn.session(phone, "Alice").use { it.contactsAdd(dave, null, null) }
        openGroupInfo("Team", "+4795000004")

        // The invite link: created, shown, revoked.
        scrollTo("Create invite link")
        compose.click("Create invite link")
        // Only the prefix is checked, because the token differs on every run.
        compose.waitForText("messenger://join/", substring = true)
        compose.click("Revoke link")
        compose.waitForText("Create invite link")

        // Dave is added from the contacts.
        compose.click("Add members")
        compose.waitForText("Dave")
        compose.click("Dave")
        compose.click("Add")
        // The header counts members, so 3 confirms the addition and 2 later confirms the removal.
        scrollTo("Members · 3")

        // Bob becomes an admin, then is removed.
        scrollTo("Bob")
        compose.click("Bob")
        compose.click("Make admin")
        compose.waitForText("Administrator")
        compose.click("Bob")
        compose.click("Remove from chat")
        scrollTo("Members · 2")
        // The removed member's name must be gone from the whole screen.
        assertFalse(compose.hasNodeWithText("Bob"))
    }

    @Test
    fun contactEditSavesTheNameTheContactIsShownUnder() {
        val bob = signedIn.session("+4795000006", "Bob").use { it.getSelfProfile()!!.id }
        signedIn.session(phone, "Alice").use { it.contactsAdd(bob, null, null) }
        compose.waitForText("Chats")
        compose.click("Contacts")
        compose.waitForText("Bob")
        compose.clickDescribed("Edit")
        compose.enter("First name", "Bobby")
        compose.enter("Last name", "Brown")
        compose.clickInDialog("Save")
        compose.waitForText("Bobby Brown")
    }

    @Test
    fun syncContactsImportsTheUsersOfThePhoneBookOnceReadingItIsAllowed() {
        // The session is closed at once; only the account has to exist for the sync to find it.
        signedIn.session("+4795000007", "Erin").close()
        compose.waitForText("Chats")
        // A fake address-book cursor with one row whose number is written with spaces.
        val book = RoboCursor().apply {
            setColumnNames(listOf(Phone.DISPLAY_NAME, Phone.NUMBER))
            setResults(arrayOf(arrayOf<Any>("Erin M", "+47 950 00 007")))
        }
        // The cursor is installed before the tab opens, so any read of the phone's contacts
        // returns it.
        shadowOf(compose.activity.contentResolver).setCursor(Phone.CONTENT_URI, book)
        compose.click("Contacts")
        compose.waitForText("Sync contacts")
        // The user allows the app to read the address book, then syncs it.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.READ_CONTACTS)
        compose.click("Sync contacts")
        compose.waitForText("Erin")
        // Once contacts are imported the prompt to sync is no longer shown.
        assertFalse(compose.hasNodeWithText("Sync contacts"))
    }

    @Test
    fun peerProfileAddsAndRemovesTheContactAndShowsAMutualContactsQrCode() {
        // The peer adds the app's user first, so adding him back makes the contact mutual.
        val danId = signedIn.session("+4795000008", "Dan", "dan_d").use { dan ->
            dan.contactsAdd(signedIn.userId, null, null)
            dan.getSelfProfile()!!.id
        }
        compose.waitForText("Chats")
        compose.click("Contacts")
        search("dan_d")
        compose.waitForText("@dan_d")
        compose.click("Dan")
        compose.waitForText("Message")
        compose.click("Dan")
        compose.waitForText("Add contacts")
        compose.click("Add contacts")
        compose.waitForText("Remove contacts")

        // Opened again, the profile shows the contact as mutual, with the QR code of the user's link.
        back()
        compose.click("Dan")
        compose.waitForText("Mutual contact")
        compose.clickDescribed("QR Code")
        compose.waitForText("messenger://user/$danId@", substring = true)
        compose.clickInDialog("Close")

        // The core has no message-timer call: the row says so.
        compose.click("Disappearing messages")
        compose.waitForText("Not available")
        compose.click("Remove contacts")
        compose.waitForText("Add contacts")
    }

    /** Alice's group [title] with Bob (signed in as [bobPhone]), its info open; returns the chat id. */
    private fun openGroupInfo(title: String, bobPhone: String): Long {
        val bob = signedIn.session(bobPhone, "Bob").use { it.getSelfProfile()!!.id }
        val chatId = signedIn.session(phone, "Alice").use { it.createChat("group", title, listOf(bob)) }
        compose.waitForText(title)
        compose.click(title)
        compose.waitForText("Message")
        compose.click(title)
        compose.waitForText("Create invite link")
        // Scrolling to the member count also waits until both members are loaded.
        scrollTo("Members · 2")
        return chatId
    }

    @Test
    fun groupInfoRenamesAndChangesThePhotoThenTheOwnerHandsItOverAndLeaves() {
        val chatId = openGroupInfo("Team", "+4795000009")
        compose.clickDescribed("More options")
        compose.click("Rename")
        // The rename field is the only text field inside the dialog.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("Crew")
        compose.clickInDialog("Save")
        compose.waitForText("Name updated")

        // The photo comes back from the system picker.
        val photo = Files.createTempFile("group", ".jpg").toFile().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        compose.onNode(hasScrollAction()).performScrollToNode(hasContentDescription("Change photo"))
        compose.clickDescribed("Change photo")
        val picker = shadowOf(compose.activity).nextStartedActivityForResult.intent
        // The picker intent the app started is answered with RESULT_OK and the file's URI, as the
        // system picker would.
        shadowOf(compose.activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The avatar is polled from the other member's side, since the upload finishes after the
        // picker result returns.
        waitFor("the group photo") { signedIn.asOther("+4795000009") { it.chatAvatarList(chatId).isNotEmpty() } }
        assertEquals("Crew", signedIn.asOther("+4795000009") { it.chatMembersList(chatId).title })

        // Bob becomes the owner; Alice, an admin now, leaves.
        scrollTo("Bob")
        compose.click("Bob")
        compose.click("Transfer ownership")
        compose.clickInDialog("OK")
        // Ownership is read from the server through the other member, not from the screen.
        waitFor("Bob to own the group") {
            signedIn.asOther("+4795000009") { bob -> bob.chatMembersList(chatId).members.any { it.role == "owner" && it.firstName == "Bob" } }
        }
        compose.clickDescribed("More options")
        compose.click("Leave group")
        compose.clickInDialog("OK")
        waitFor("Alice to leave") {
            signedIn.asOther("+4795000009") { bob -> bob.chatMembersList(chatId).members.none { it.userId == signedIn.userId } }
        }
        back()
        // Leaving must also drop the renamed group from the app's own chat list.
        waitFor("the group to leave the chat list") { !compose.hasNodeWithText("Crew") }
    }

    @Test
    fun groupInfoOwnerDeletesTheGroup() {
        openGroupInfo("Club", "+4795000010")
        compose.clickDescribed("More options")
        compose.click("Delete chat")
        compose.clickInDialog("OK")
        // The test waits for "Message" to be shown before going back.
        compose.waitForText("Message")
        back()
        waitFor("the group to leave the chat list") { !compose.hasNodeWithText("Club") }
    }
}
