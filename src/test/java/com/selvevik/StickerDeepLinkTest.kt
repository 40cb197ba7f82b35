/*
 * Opens MainActivity from VIEW intents for both sticker link forms and checks that each shows the
 * same pack with working Install and Remove. Another account creates the pack first. The compose
 * rule starts no activity itself, so it attaches to each one ActivityScenario launches.
 */
package com.selvevik

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Both sticker deep links open MainActivity on the pack, which installs and removes it. */
@RunWith(RobolectricTestRunner::class)
class StickerDeepLinkTest {
    private val compose = createEmptyComposeRule()
    private val me = SignedIn("+4796100001")

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(me).around(compose)

    /**
     * setClass points the intent straight at MainActivity instead of resolving it through intent
     * filters.
     */
    private fun open(link: String): ActivityScenario<MainActivity> = ActivityScenario.launch(
        Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java),
    )

    @Test
    fun opensAPackFromEitherLinkAndInstallsAndRemovesIt() {
        me.asOther("+4796100002") { api ->
            api.stickersPackCreate("space_cats", "Space cats", "sticker")
        }
        // use closes the first scenario before the second link opens. The install made from the
        // first link carries over, so the second opens showing Remove.
        open("messenger://addstickers/space_cats").use {
            compose.waitForText("@space_cats", substring = true)
            compose.click("Install")
            compose.waitForText("Remove")
        }
        open("messenger://stickers/space_cats").use {
            compose.waitForText("Space cats")
            compose.click("Remove")
            compose.waitForText("Install")
        }
    }
}
