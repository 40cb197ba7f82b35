/*
 * Drives the Stickers and emoji screen from Settings: browsing and searching the catalog,
 * installing and removing packs, creating a pack, adding and removing a sticker, deleting the
 * pack, and the checks on a new pack's name. Packs by other authors are created through me.asOther
 * before the screen opens, so the catalog lists them. openStickers navigates to the screen, create
 * fills and submits the new-pack form, and search replaces the text of the only text field.
 */
package com.selvevik

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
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
import java.io.ByteArrayInputStream
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sticker catalogue and pack creation from MainActivity's Settings tab. */
@RunWith(RobolectricTestRunner::class)
class StickersTest {
    private val compose = mainActivityRule()
    private val me = SignedIn("+4796000001")

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(me).around(compose)

    private fun openStickers() {
        compose.waitForText("Settings")
        compose.click("Settings")
        compose.click("Stickers and emoji")
        // Catalog showing means the screen has loaded its tabs.
        compose.waitForText("Catalog")
    }

    /** Sends the new-pack form with [shortName] and [title]. */
    private fun create(shortName: String, title: String) {
        compose.enter("Short name", shortName)
        compose.enter("Title", title)
        compose.click("Create")
    }

    private fun search(query: String) {
        // onNode needs exactly one match, so this only works while the search box is the screen's
        // only text field.
        compose.onNode(hasSetTextAction()).performTextReplacement(query)
        settle()
    }

    @Test
    fun browsesSearchesInstallsAndRemovesPacks() {
        me.asOther("+4796000002") { api ->
            api.stickersPackCreate("cats", "Cats", "sticker")
            api.stickersPackCreate("dogs", "Dogs", "sticker")
        }
        openStickers()
        compose.click("Catalog")
        compose.waitForText("Cats")
        compose.waitForText("Dogs")

        search("cat")
        // "cat" matches Cats but not Dogs, and waiting for Dogs to vanish shows the filter has
        // applied.
        waitFor("the search to leave Dogs out") { !compose.hasNodeWithText("Dogs") }
        compose.waitForText("Cats")
        // Only Cats is listed now, so the single Install belongs to it.
        compose.click("Install")
        compose.waitForText("Remove")

        // Clearing the query first keeps the Installed list unfiltered.
        search("")
        compose.click("Installed")
        compose.waitForText("Cats")
        compose.click("Remove")
        // Removing the pack takes it off the installed list, while the catalog still offers it.
        waitFor("Cats to leave the installed packs") { !compose.hasNodeWithText("Cats") }
        compose.click("Catalog")
        compose.waitForText("Cats")
    }

    @Test
    fun createsAPackAddsAndRemovesAStickerThenDeletesThePack() {
        openStickers()
        compose.clickDescribed("New sticker pack")
        create("my_cats", "My cats")
        compose.waitForText("Add sticker")

        // The picked image comes back from the system picker.
        val image = Uri.parse("content://com.selvevik.test.picker/cat.png")
        shadowOf(compose.activity.contentResolver).registerInputStream(image, ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        compose.click("Add sticker")
        // Add sticker starts a picker for a result, and its recorded intent is answered with the
        // registered Uri.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult.intent
        shadowOf(compose.activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(image))
        // Exactly one node described Delete marks the single sticker row.
        waitFor("the sticker row") { compose.onAllNodes(hasContentDescription("Delete")).fetchSemanticsNodes().size == 1 }
        compose.clickDescribed("Delete")
        waitFor("the sticker to go") { compose.onAllNodes(hasContentDescription("Delete")).fetchSemanticsNodes().isEmpty() }

        // Done leads to the pack's page, which shows the @ short name and offers Remove, so the
        // new pack is already installed.
        compose.click("Done")
        compose.waitForText("@my_cats", substring = true)
        compose.waitForText("Remove")
        compose.clickDescribed("Back")
        compose.click("My packs")
        compose.waitForText("My cats")
        // Deleting a pack from My packs asks for confirmation with the warning text first.
        compose.clickDescribed("Delete")
        compose.waitForText("This can't be undone")
        compose.click("Delete")
        waitFor("My cats to go") { !compose.hasNodeWithText("My cats") }
    }

    @Test
    fun createRefusesAShortNameAndATakenOne() {
        // Another account takes the short name cats first.
        me.asOther("+4796000003") { it.stickersPackCreate("cats", "Cats", "sticker") }
        openStickers()
        compose.clickDescribed("New sticker pack")
        // A two-letter short name is refused with the fill-in message.
        create("ab", "Mine")
        compose.waitForText("Fill in the name and title")

        // The taken name is refused with the app's creation error.
        create("cats", "Mine")
        compose.waitForText("Couldn't create, name required")
        // Still the form: nothing was created.
        assertFalse(compose.hasNodeWithText("Add sticker"))
    }
}
