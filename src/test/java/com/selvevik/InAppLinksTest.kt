/*
 * Checks how MainActivity reacts to links. Values pushed into DeepLinkSearch open a search or a
 * chat with a drafted mention. A join intent for another server either switches to the user's
 * account there or leads to sign-in with that server's address. Each test launches its own
 * activity, so the signed-in account is ready before the UI starts.
 */
package com.selvevik

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.data.server.ServerUrlParser
import com.selvevik.data.server.displayHostFor
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import com.selvevik.ui.navigation.DeepLinkSearch
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Links inside the app: a #hashtag or @mention from a message, and a link to another server's
 * invite opened into MainActivity, which goes through the cross-server gate.
 */
@RunWith(RobolectricTestRunner::class)
class InAppLinksTest {
    private val alice = SignedIn("+4793500001")
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(alice).around(compose)

    /**
     * Declared as a getter, so each use asks the provider for the application context again.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * setClass makes MainActivity the target even for a VIEW intent built without a component.
     */
    private fun launch(intent: Intent = Intent(context, MainActivity::class.java)) =
        ActivityScenario.launch<MainActivity>(intent.setClass(context, MainActivity::class.java))

    /**
     * A link tapped in a message reaches AppNavigation's UriHandler, which hands it on through
     * [DeepLinkSearch]. The tests start there: Robolectric's text layout puts every glyph at x = 0,
     * so a tap inside a message's text always lands on the end of the line, past any link.
     */
    @Test
    fun aHashtagLinkOpensTheSearchForIt() {
        launch().use {
            compose.waitForText("Chats")
            // Writing the tag into the pending value is what the UriHandler does, and it opens the
            // search.
            DeepLinkSearch.pending.value = "hiking"
            waitFor("the search for the tag") {
                // A text field holding the tag shows that the search opened pre-filled.
                compose.onAllNodes(hasSetTextAction() and hasText("hiking")).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun aMentionLinkOpensTheChatWithTheMentionDrafted() {
        // Another user on the same server takes the username carol_c, which the mention below
        // names.
        alice.asOther("+4793500003") { it.updateProfile("Carol", null, "carol_c", null, null, "everyone") }
        launch().use {
            compose.waitForText("Chats")
            DeepLinkSearch.pendingMention.value = "carol_c"
            // Carol's name appearing shows that her chat opened.
            compose.waitForText("Carol")
            waitFor("the drafted mention") {
                // The field's editable text must be the mention followed by a space, ready for
                // typing on.
                compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
                    .any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "@carol_c " }
            }
        }
    }

    @Test
    fun aLinkToAnotherServerSwitchesToItsAccountOrAsksToSignInThere() {
        // Alice also has an account on a second server, where Bob's group lives.
        val second = "second.inapplinkstest.test"
        // A temporary directory for the second server's sign-in data.
        val dir = Files.createTempDirectory("links").toFile()
        // The bare host is parsed into the full server URL that the sign-ins use.
        val secondUrl = ServerUrlParser.parse(second).url
        val aliceThere = StandIn.signIn(secondUrl, "+4793500001", dir)
        val accounts = ApplicationProvider.getApplicationContext<MessengerApp>().accountManager
        // activeAccountKey stays null until the stored accounts have loaded.
        waitFor("the accounts to load") { accounts.activeAccountKey.value != null }
        // Switching back after adding the second account leaves the first server's account active
        // when the link arrives, so opening the link has to change it.
        runBlocking {
            val here = accounts.activeAccountKey.value!!
            accounts.onAccountLoggedIn(aliceThere)
            accounts.switchAccount(here)
        }
        // Bob creates a group on the second server and an invite to it, and only the invite token
        // is kept.
        val token = StandIn.session(secondUrl, "+4793500002", dir, "Bob").use { bob ->
            bob.chatInviteCreate(bob.createChat("group", "Sailors", emptyList()))
        }
        // Each call launches MainActivity with a join link for the given server and Bob's token.
        fun open(server: String) = launch(Intent(Intent.ACTION_VIEW, Uri.parse("messenger://join/$server/$token")))

        // displayHostFor gives the server in the form the link carries.
        open(displayHostFor(secondUrl)).use {
            compose.waitForText("Sailors")
            // Opening the group also made Alice's account on that server the active one.
            assertEquals(aliceThere.accountKey, accounts.activeAccountKey.value)
        }
        // No account on the third server: sign in there, the address filled in.
        open("third.inapplinkstest.test").use {
            // The notice naming the server, shown for a while (Long), then sign-in.
            compose.waitForText("third.inapplinkstest.test")
            // Eleven seconds of the compose clock outlast the notice's Long display time, after
            // which sign-in shows.
            compose.mainClock.advanceTimeBy(11_000)
            // Reaching sign-in with the address filled can be slow, so this wait allows up to 60
            // seconds.
            waitFor("the address filled in", timeoutMs = 60_000) {
                compose.onAllNodes(hasSetTextAction() and hasText("third.inapplinkstest.test")).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }
}
