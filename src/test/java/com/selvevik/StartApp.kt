/*
 * Launches MainActivity as a fresh install, waits for the first screen to show text, then prints
 * every visible text and writes a screenshot to target/start.png. No account is signed in, so this
 * is what a new user first sees.
 */
package com.selvevik

import com.selvevik.testing.FreshInstall
import com.selvevik.testing.mainActivityRule
import com.selvevik.testing.screenTexts
import com.selvevik.testing.screenshot
import com.selvevik.testing.settle
import com.selvevik.testing.waitFor
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (README: `mvn -B test -Dtest=StartApp`): runs MainActivity under Robolectric with the
 * core stand-in as a fresh install, lets it start up, prints the texts on screen and saves a
 * screenshot to target/start.png. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private val compose = mainActivityRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(compose)

    @Test
    fun start() {
        // Started up: the first screen has drawn its texts (the progress spinner has none).
        waitFor("the first screen") { compose.screenTexts().isNotEmpty() }
        // A further 500 ms lets late texts and animations settle before the capture.
        settle(500)
        val texts = compose.screenTexts()
        println("Texts on screen:\n" + texts.joinToString("\n") { "  $it" })
        val file = File("target/start.png")
        // The screenshot is taken on the UI thread once it is idle, and the length check confirms
        // the file was written.
        compose.runOnIdle { screenshot(compose.activity, file) }
        println("Screenshot: ${file.absolutePath}")
        assertTrue(file.length() > 0)
    }
}
