package com.selvevik

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.service.UpdateDownloadService
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.clickInDialog
import com.selvevik.testing.clickDescribed
import com.selvevik.testing.enter
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.settle
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import com.selvevik.util.AppLogger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings tab and the screens it opens, from MainActivity against the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    private val phone = "+4797000001"
    private val signedIn = SignedIn(phone)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(signedIn).around(compose)

    private fun openSettings() {
        compose.waitForText("Chats")
        compose.click("Settings")
        compose.waitForText("Privacy")
    }

    @Test
    fun settingsPrivacyAndQuickReactionApply() {
        openSettings()
        compose.click("Privacy")
        compose.clickInDialog("Nobody")
        compose.waitForText("Nobody")
        compose.click("Quick reaction")
        compose.clickInDialog("\uD83D\uDD25")
        compose.waitForText("\uD83D\uDD25")
    }

    @Test
    fun ownProfileEditRefusesAShortUsernameAndSavesAValidOne() {
        signedIn.session(phone, "Alice").close()
        openSettings()
        compose.waitForText("Alice")
        compose.click("Alice")
        compose.waitForText("Account")
        compose.clickDescribed("Edit profile")
        compose.waitForText("You can choose a username")

        compose.enter("Username", "al")
        compose.click("Done")
        compose.waitForText("username must be 3 to 32 characters")

        compose.enter("Username", "alice_w")
        compose.click("Done")
        compose.waitForText("Account")
        compose.waitForText("alice_w", substring = true)
    }

    @Test
    fun sessionsListsTheOtherDeviceAndEndsIt() {
        signedIn.session(phone, "Alice", deviceName = "Laptop").close()
        openSettings()
        compose.click("Active sessions")
        compose.waitForText("Laptop")
        compose.waitForText("This device")
        compose.click("End")
        waitFor("the laptop's session to end") { !compose.hasNodeWithText("Laptop") }
    }

    @Test
    fun aboutOffersTheServersNewerBuildDownloadsItThroughTheServiceAndPromptsTheInstall() {
        openSettings()
        StandIn.publishUpdate(signedIn.url, "1.0.409")
        compose.click("About")
        compose.waitForText("1.0.409", substring = true)
        compose.click("Update")
        compose.waitForText("Update available")
        compose.clickInDialog("Update")

        // The system runs the download service the app started.
        val app = ApplicationProvider.getApplicationContext<Application>()
        val download = shadowOf(app).nextStartedService
        assertEquals(UpdateDownloadService::class.java.name, download.component?.className)
        Robolectric.buildService(UpdateDownloadService::class.java, download).create().startCommand(0, 1)
        compose.waitForText("Install now")

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        compose.click("Install now")
        val install = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun aboutShowsTheServerAndDebugOpensTheFilteredLogs() {
        openSettings()
        compose.click("About")
        compose.waitForText(signedIn.url.substringAfter("://").substringBefore("/").substringBefore(":"), substring = true)

        compose.click("Messenger")
        compose.waitForText("App version")
        AppLogger.w("SettingsTest", "a warning to find")
        compose.click("Logs")
        compose.waitForText("a warning to find")
        // The Error filter hides the warning; clearing empties the view and refresh fills it again.
        compose.clickDescribed("Debug+")
        compose.click("Error")
        waitFor("the warning to be filtered out") { !compose.hasNodeWithText("a warning to find") }
        compose.clickDescribed("Error")
        compose.click("Warn+")
        compose.waitForText("a warning to find")
        compose.clickDescribed("Clear")
        compose.waitForText("Logs are empty")
        compose.clickDescribed("Refresh")
        compose.waitForText("a warning to find")
        assertFalse(compose.hasNodeWithText("Logs are empty"))
    }
}
