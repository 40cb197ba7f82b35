/*
 * Drives the Server tab's admin screens through MainActivity, signed in as the server's owner:
 * users, admins, install logs, stats and services. The rule chain clears the install, signs the
 * owner in and only then starts the activity, so each test begins on the owner's main screen.
 * Other accounts come from owner.other or owner.asOther, which create the rows and log lines the
 * tests then act on. The helpers open a Server tab entry and press a dialog's button rather than
 * the list's button with the same label.
 */
package com.selvevik

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.clickDescribed
import com.selvevik.testing.enter
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.mainActivityRule
import com.selvevik.testing.settle
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uniffi.messenger.DebugLogEntry

/** The Server tab's screens from MainActivity, signed in as the server's owner. */
@RunWith(RobolectricTestRunner::class)
class ServerAdminTest {
    private val compose = mainActivityRule()
    private val owner = SignedIn("+4795000001")

    /**
     * FreshInstall is outermost so the sign-in lands on a cleared install, and compose is
     * innermost so the activity starts with the owner already signed in.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(owner).around(compose)

    /** Opens [entry] of the Server tab. */
    private fun open(entry: String) {
        // The tab appears only once the admin flag has come from the server, so wait for it before
        // clicking.
        compose.waitForText("Server")
        compose.click("Server")
        compose.click(entry)
    }

    /** Clicks the last clickable node showing [text]: in a dialog over a list, the dialog's. */
    private fun clickLast(text: String) {
        // Labels such as Ban or Delete are shown both by the row's action and by the confirming
        // dialog, and onLast picks the dialog's button. settle then lets the UI recompose before
        // the next step.
        compose.onAllNodes(hasClickAction() and hasText(text)).onLast().performClick()
        settle()
    }

    @Test
    fun bansUnbansAndDeletesAUser() {
        val bob = owner.other("+4795000002")
        open("Users")
        // A row shows the user id after '#', so a substring match finds the second user's row
        // whatever else the row contains.
        compose.waitForText("#$bob", substring = true)

        // Each change takes two clicks, the row's button and then the confirmation. The label
        // flipping between Ban and Unban shows that the server applied it.
        compose.click("Ban")
        clickLast("Ban")
        compose.waitForText("Unban")
        compose.click("Unban")
        clickLast("Unban")
        compose.waitForText("Ban")

        // Deletion passes through the More menu and the choice to delete with messages, then needs
        // two confirmations, the second after the warning text.
        compose.clickDescribed("More")
        compose.click("Delete")
        compose.click("Delete with messages")
        clickLast("Delete")
        compose.waitForText("This can't be undone")
        clickLast("Delete")
        // The row goes away asynchronously, so poll until no row shows the id.
        waitFor("Bob's row to go") { !compose.hasNodeWithText("#$bob", substring = true) }
        // The owner's own row offers no ban.
        assertFalse(compose.hasNodeWithText("Ban"))
    }

    @Test
    fun ownerAddsAndRemovesAnAdmin() {
        val bob = owner.other("+4795000003")
        open("Admins")
        // The Owner row shows that the list has loaded, so the negative check below cannot pass on
        // a blank screen.
        compose.waitForText("Owner")
        // The owner's own row offers no removal.
        assertFalse(compose.hasNodeWithText("Remove admin"))

        compose.clickDescribed("Add admin")
        // The field takes the bare number returned by other, without '#'.
        compose.enter("User ID", "$bob")
        compose.click("Add")
        compose.waitForText("Administrator")
        compose.waitForText("#$bob", substring = true)

        compose.click("Remove admin")
        clickLast("Remove admin")
        waitFor("Bob to leave the admins") { !compose.hasNodeWithText("#$bob", substring = true) }
    }

    @Test
    fun addingAnUnknownUserAsAdminShowsTheError() {
        open("Admins")
        compose.waitForText("Owner")
        compose.clickDescribed("Add admin")
        // 999 is expected to match no user on the fresh server. The server's error text is shown,
        // and no Administrator row appears.
        compose.enter("User ID", "999")
        compose.click("Add")
        compose.waitForText("user 999 not found", substring = true)
        assertFalse(compose.hasNodeWithText("Administrator"))
    }

    @Test
    fun readsAnInstallsLogTail() {
        // Bob's app uploads two log lines from its install "bob-phone".
        owner.asOther("+4795000004") { api ->
            api.debugLogSetSessionMeta(emptyList(), "bob-phone", "1.0.408", "Pixel", "Android 15")
            api.debugLogEnqueue(listOf(DebugLogEntry(1_000L, "I", "Sync", "sync started"), DebugLogEntry(2_000L, "E", "Sync", "sync failed")))
            api.debugLogFlush()
        }
        // Logs drills down from the user's phone to the install name, then shows that install's
        // tail with both lines.
        open("Logs")
        compose.waitForText("+4795000004")
        compose.click("+4795000004")
        compose.waitForText("bob-phone")
        compose.click("bob-phone")
        compose.waitForText("sync failed")
        compose.waitForText("sync started")
    }

    @Test
    fun showsTheServersStats() {
        open("Stats")
        compose.waitForText("Disk size")
        // The disk size is matched as exact text, so it depends on both the size the server
        // reports and the app's one-decimal formatting.
        compose.waitForText("64.0 GB")
        compose.waitForText("Database")
    }

    @Test
    fun refreshesTheServicesAndOpensMeshTether() {
        open("Services")
        compose.waitForText("ok")
        // After Update the list reloads and shows ok again. Opening Mesh tether leaves the list,
        // so its ok text disappears.
        compose.clickDescribed("Update")
        compose.waitForText("ok")
        compose.click("Mesh tether")
        waitFor("the services list to close") { !compose.hasNodeWithText("ok") }
    }
}
