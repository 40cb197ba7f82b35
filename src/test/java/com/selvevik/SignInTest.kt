/*
 * Covers sign-in from a fresh install: server address, phone, the sent code, profile setup and the
 * main tabs, plus adding a second account and switching between accounts. There is no SignedIn
 * rule, so the activity opens on the Server address screen. Each test uses its own host, so its
 * server and that server's first account are separate from other tests'.
 */
package com.selvevik

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.StubCore
import com.selvevik.testing.click
import com.selvevik.testing.enter
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.isEnabled
import com.selvevik.testing.mainActivityRule
import com.selvevik.testing.settle
import com.selvevik.testing.signIn
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-in from MainActivity against the core stand-in; each test has its own server. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val compose = mainActivityRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(compose)

    private val mainTabs = listOf("Chats", "Contacts", "Settings")

    @Test
    fun freshStartSignsInWithTheSentCodeSetsUpTheProfileAndShowsTheTabs() {
        val host = "signin.start.test"
        val phone = "+4790000001"
        compose.waitForText("Server address")
        // An empty phone can't be sent.
        compose.enter("Server address", host)
        // With the server address entered but no phone, Send code stays disabled.
        compose.onNode(hasClickAction() and hasText("Send code")).assertIsNotEnabled()
        compose.enter("Phone", phone)
        compose.click("Send code")
        // The code field appears only after the code request returns, so wait until a text field
        // labelled Code exists.
        waitFor("the code field") { compose.onAllNodes(hasSetTextAction() and hasText("Code")).fetchSemanticsNodes().isNotEmpty() }

        // A wrong code shows the server's error and keeps the code entry.
        val code = StubCore.lastCode(host, phone)
        // StubCore.lastCode returns the code the server sent. The wrong code is 000000, or 000001
        // when the real one is 000000, so it never matches by chance.
        compose.enter("Code", if (code == "000000") "000001" else "000000")
        compose.click("Sign in")
        compose.waitForText("invalid sign-in code", substring = true)
        compose.onNode(hasSetTextAction() and hasText("Code")).assertExists()

        compose.enter("Code", code)
        compose.click("Sign in")
        // Profile setup takes a name, then the main screen shows its tabs; the server's first
        // account is its admin, so Server is among them.
        compose.waitForText("Tell us about yourself")
        // The profile form's first text field takes the name, and Done becomes enabled
        // asynchronously.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("Alice")
        waitFor("Done to be enabled") { compose.isEnabled("Done") }
        // The suggested username typed again with a trailing space is the one already checked.
        compose.onAllNodes(hasSetTextAction())[2].performTextReplacement("alice ")
        settle()
        // Done must stay enabled, so the trailing space must not start a new pending check.
        assertTrue("Done stays enabled", compose.isEnabled("Done"))
        compose.click("Done")
        compose.waitForText("Server")
        // Every tab in mainTabs must be shown, and a failure names the missing tab.
        mainTabs.forEach { assertTrue(it, compose.hasNodeWithText(it)) }
    }

    @Test
    fun aSecondAccountOnTheSameServerIsAddedAndTheSwitcherMovesBetweenThem() {
        val host = "accounts.start.test"
        // compose.signIn runs the whole flow. This first account on the host gets the Server tab.
        compose.signIn(host, "+4790000011", "Alice")
        compose.waitForText("Server")

        // The account switcher opens from the node described Account.
        compose.onNode(hasContentDescription("Account")).performClick()
        settle()
        compose.click("Add account")
        compose.signIn(host, "+4790000012", "Bob")
        compose.waitForText("Chats")
        // The second account on the same server is not its first, so it has no Server tab.
        assertFalse("Bob is no admin", compose.hasNodeWithText("Server"))

        compose.onNode(hasContentDescription("Account")).performClick()
        compose.waitForText("Alice")
        compose.click("Alice")
        // Switching back brings the Server tab back, so the tab follows the active account.
        compose.waitForText("Server")
    }
}
