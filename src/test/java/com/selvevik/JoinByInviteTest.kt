package com.selvevik

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Invite links opened into MainActivity: a valid token joins its chat, a revoked one is refused. */
@RunWith(RobolectricTestRunner::class)
class JoinByInviteTest {
    private val signedIn = SignedIn("+4796000001")
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(signedIn).around(compose)

    /**
     * Written by [invite] and read by the first test to look up the group's members, so it always
     * holds the last group created.
     */
    private var chatId = 0L

    /** Bob's group [title] and a fresh invite token to it, revoked if [revoke]. */
    private fun invite(title: String, revoke: Boolean): String =
        signedIn.session("+4796000002", "Bob").use { bob ->
            chatId = bob.createChat("group", title, emptyList())
            // The token is taken before any revoke, so a revoked invite still hands back a token
            // the app can try.
            val token = bob.chatInviteCreate(chatId)
            if (revoke) bob.chatInviteRevoke(token)
            token
        }

    /** The link as Android delivers it to the app's own new task. */
    private fun open(token: String) = ActivityScenario.launch<MainActivity>(
        Intent(Intent.ACTION_VIEW, Uri.parse("messenger://join/$token"))
            .setClass(ApplicationProvider.getApplicationContext<Context>(), MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
    )

    @Test
    fun aValidInviteJoinsItsChat() {
        open(invite("Hikers", revoke = false)).use {
            compose.waitForText("Hikers")
            compose.click("OK")
            compose.waitForText("Chats")
            // Once the join dialog is gone, the chat list shows the joined chat.
            waitFor("the join dialog to close") { !compose.hasNodeWithText("Join") }
            compose.waitForText("Hikers")
            // Membership is read through a fresh session of the group's creator, so the assertion
            // checks the server rather than the screen.
            val members = signedIn.session("+4796000002", "Bob").use { bob -> bob.chatMembersList(chatId).members }
            assertTrue(members.any { it.userId == signedIn.userId })
        }
    }

    @Test
    fun aRevokedInviteShowsItsError() {
        open(invite("Climbers", revoke = true)).use {
            compose.waitForText("Invite link is invalid or revoked")
        }
    }

    @Test
    fun anInviteOpenedWhileTheAppRunsJoinsItsChatIntoTheList() {
        val token = invite("Skiers", revoke = false)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForText("Chats")
            // The link reaches the running (singleTop) activity as a new intent.
            scenario.onActivity {
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, Intent(Intent.ACTION_VIEW, Uri.parse("messenger://join/$token")))
            }
            compose.waitForText("Join")
            compose.click("OK")
            waitFor("the join dialog to close") { !compose.hasNodeWithText("Join") }
            compose.waitForText("Skiers")
        }
    }
}
