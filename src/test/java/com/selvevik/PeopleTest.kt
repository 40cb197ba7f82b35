package com.selvevik

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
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
import org.robolectric.annotation.Config

/** The contacts tab, a peer's profile and a group's info from MainActivity against the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    private val phone = "+4795000001"
    private val signedIn = SignedIn(phone)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(signedIn).around(compose)

    private fun back() {
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        settle()
    }

    private fun search(query: String) {
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(query)
        settle()
    }

    @Test
    fun contactsFindAUserAddItOpenItsChatAndDeleteIt() {
        signedIn.session("+4795000002", "Bob", "bobby")
        compose.waitForText("Chats")
        compose.click("Contacts")
        compose.waitForText("No contacts, add them")

        // Search by username finds Bob, who is added from the results.
        search("bobby")
        compose.waitForText("@bobby")
        compose.clickDescribed("Add contact")
        compose.clickDescribed("Clear")
        waitFor("the contact row") { compose.onAllNodes(hasContentDescription("Delete")).fetchSemanticsNodes().isNotEmpty() }

        // Tapping the contact opens the private chat with him.
        compose.click("Bob")
        compose.waitForText("Message")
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
        back()
        back()

        // The contacts tab lists her among the blocked users, and unblocks her there.
        compose.waitForText("Contacts")
        compose.clickDescribed("Block")
        compose.waitForText("Carol")
        compose.click("Unblock")
        waitFor("Carol to leave the blocked list") { !compose.hasNodeWithText("Unblock") }
        compose.click("Close")
        compose.click("Carol")
        compose.waitForText("Message")
        compose.click("Carol")
        compose.waitForText("Block user")
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp") // the members below the group's header and actions
    fun groupInfoListsMembersAddsRemovesChangesRolesAndManagesTheInviteLink() {
        val bob = signedIn.session("+4795000004", "Bob").use { it.getSelfProfile()!!.id }
        val dave = signedIn.session("+4795000005", "Dave").use { it.getSelfProfile()!!.id }
        signedIn.session(phone, "Alice").use { me ->
            me.createChat("group", "Team", listOf(bob))
            me.contactsAdd(dave, null, null)
        }
        compose.waitForText("Team")
        compose.click("Team")
        compose.waitForText("Message")
        compose.click("Team")
        compose.waitForText("Members · 2")

        // The invite link: created, shown, revoked.
        compose.click("Create invite link")
        compose.waitForText("messenger://join/", substring = true)
        compose.click("Revoke link")
        compose.waitForText("Create invite link")

        // Dave is added from the contacts.
        compose.click("Add members")
        compose.waitForText("Dave")
        compose.click("Dave")
        compose.click("Add")
        compose.waitForText("Members · 3")

        // Bob becomes an admin, then is removed.
        compose.click("Bob")
        compose.click("Make admin")
        compose.waitForText("Administrator")
        compose.click("Bob")
        compose.click("Remove from chat")
        compose.waitForText("Members · 2")
        assertFalse(compose.hasNodeWithText("Bob"))
    }
}
