/*
 * Exercises the Settings tab through MainActivity as one signed-in phone: privacy, quick reaction,
 * profile editing with avatars, remote logs, sessions, About with updates, the log viewer,
 * log-out, account deletion and language. Tests set up server state through signedIn.session,
 * signedIn.asOther and StandIn, drive the UI, then check the result on screen or through a
 * separate API session. The update tests share downloadTheUpdateFromAbout. It publishes a build,
 * walks the About dialogs, then builds and starts the captured download service by hand, because
 * under Robolectric startService only records the intent.
 */
package com.selvevik

import androidx.compose.ui.test.hasSetTextAction
import android.app.Application
import android.content.Intent
import android.app.Activity
import android.net.Uri
import com.selvevik.testing.mainActivityRule
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.data.server.ServerUrlParser
import com.selvevik.data.locale.LocaleManager
import com.selvevik.service.UpdateDownloadService
import com.selvevik.testing.buildWorker
import com.selvevik.worker.UpdatePrefetchWorker
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performScrollToNode
import androidx.work.ListenableWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import uniffi.messenger.MessengerException
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.clickInDialog
import com.selvevik.testing.clickDescribed
import com.selvevik.testing.enter
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.screenTexts
import com.selvevik.testing.settle
import com.selvevik.ui.screens.about.formatIsoDate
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
    private val compose = mainActivityRule()
    private val phone = "+4797000001"
    private val signedIn = SignedIn(phone)

    /**
     * FreshInstall clears the install first, the sign-in follows, and the activity starts last,
     * already signed in.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(signedIn).around(compose)

    /**
     * Chats shows the main screen is up, and Privacy shows the Settings tab has rendered.
     */
    private fun openSettings() {
        compose.waitForText("Chats")
        compose.click("Settings")
        compose.waitForText("Privacy")
    }

    @Test
    fun settingsPrivacyAndQuickReactionApply() {
        openSettings()
        compose.click("Privacy")
        // The row showing the chosen value afterwards confirms the setting was applied.
        compose.clickInDialog("Nobody")
        compose.waitForText("Nobody")
        compose.click("Quick reaction")
        compose.clickInDialog("\uD83D\uDD25")
        compose.waitForText("\uD83D\uDD25")
    }

    @Test
    fun ownProfileEditRefusesAShortUsernameAndSavesAValidOne() {
        // A second session for the same phone, opened with a display name and closed at once,
        // gives the account the name the Settings header shows.
        signedIn.session(phone, "Alice").close()
        openSettings()
        compose.waitForText("Alice")
        compose.click("Alice")
        compose.waitForText("Account")
        compose.clickDescribed("Edit profile")
        compose.waitForText("You can choose a username")

        compose.enter("Username", "al")
        compose.click("Done")
        // A two-character name breaks the server's 3-to-32 rule. The form stays open with the
        // error, and the next attempt reuses it.
        compose.waitForText("username must be 3 to 32 characters")

        compose.enter("Username", "alice_w")
        compose.click("Done")
        compose.waitForText("Account")
        compose.waitForText("alice_w", substring = true)
    }

    /** Answers the photo picker the app started with [file]. */
    private fun pick(file: File) {
        // The picker was started for a result, so its recorded intent is answered with RESULT_OK
        // and a file Uri. settle lets the app handle the result.
        val activity = shadowOf(compose.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
    }

    @Test
    fun ownProfileAvatarsAreAddedMadePrimaryAndDeletedAndBirthdayAndBioSaved() {
        signedIn.session(phone, "Alice").close()
        openSettings()
        compose.waitForText("Alice")
        compose.click("Alice")
        compose.clickDescribed("Edit profile")
        compose.waitForText("You can choose a username")
        // An 8-by-8 RGB PNG written to a temporary file is the uploaded image.
        val photo = Files.createTempFile("avatar", ".png").toFile().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        // Avatars are read through another account's session, so the checks see what the server
        // stores rather than what the screen shows.
        val avatars = { signedIn.asOther("+4797000002") { it.avatarList(signedIn.userId) } }
        compose.clickDescribed("Add")
        pick(photo)
        // Uploads finish asynchronously, so poll the server's list.
        waitFor("the first avatar") { avatars().size == 1 }
        val first = avatars().single().id
        compose.clickDescribed("Add")
        pick(photo)
        // Also waits for a node described "2" so that the clicks below can find it.
        waitFor("the second avatar") { avatars().size == 2 && compose.onAllNodes(hasContentDescription("2")).fetchSemanticsNodes().isNotEmpty() }
        // The older photo, now small, becomes the main one again; the newer is deleted.
        compose.clickDescribed("2")
        compose.clickDescribed("Set as main photo")
        // single throws unless exactly one avatar is primary, so this also checks that only one
        // is.
        waitFor("the first to be primary") { avatars().single { it.isPrimary }.id == first }
        compose.clickDescribed("2")
        compose.clickDescribed("Delete")
        // Comparing the whole id list with just the first id shows that the newer avatar is the
        // one removed.
        waitFor("the second to be deleted") { avatars().map { it.id } == listOf(first) }

        compose.enter("About", "Sails on weekends")
        compose.click("Birthday")
        // Accepting the date dialog unchanged saves its preset date. The check below expects a
        // year twenty years before the current one.
        compose.clickInDialog("OK")
        compose.click("Done")
        waitFor("edit profile to close") { !compose.hasNodeWithText("Done") }
        // Reopening the editor reads the saved values back instead of trusting the form that was
        // just closed.
        compose.clickDescribed("Edit profile")
        compose.waitForText("Sails on weekends")
        compose.waitForText("${java.time.Year.now().value - 20}", substring = true)
    }

    @Test
    fun remoteDebugLogSendsTheAppsLogLinesToTheServerOnceEnabled() {
        // A session of the same phone reads, for each of the user's installs, up to 1000 tail
        // entries the server holds, and keeps only their messages.
        val admin = signedIn.session(phone, "Alice")
        val forwarded = {
            admin.adminListUserInstalls(signedIn.userId).flatMap { admin.adminTailLog(it.installId, signedIn.userId, null, 1000) }.map { it.msg }
        }
        openSettings()
        // The remote log switch is taken to be the last toggleable node on the Settings screen.
        compose.onAllNodes(isToggleable()).onLast().performSemanticsAction(SemanticsActions.OnClick)
        settle()
        AppLogger.w("SettingsTest", "a line for the server")
        // Forwarding is not immediate, so the wait allows up to 30 seconds.
        waitFor("the line on the server", timeoutMs = 30_000) { "a line for the server" in forwarded() }
        admin.close()
    }

    @Test
    fun sessionsListsTheOtherDeviceAndEndsIt() {
        // The extra session stays on the server under its device name after being closed locally.
        signedIn.session(phone, "Alice", deviceName = "Laptop").close()
        openSettings()
        compose.click("Active sessions")
        compose.waitForText("Laptop")
        compose.waitForText("This device")
        compose.click("End")
        waitFor("the laptop's session to end") { !compose.hasNodeWithText("Laptop") }
    }

    /**
     * The application context, where Robolectric records the services the app starts.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Publishes build 1.0.409 on the server (damaged if [corrupt]), takes it from About and runs
     * the download service the app started, as the system does.
     */
    private fun downloadTheUpdateFromAbout(corrupt: Boolean = false): ServiceController<UpdateDownloadService> {
        openSettings()
        StandIn.publishUpdate(signedIn.url, "1.0.409")
        // corruptUpdate makes the published file fail its checksum. The stop-download test relies
        // on this.
        if (corrupt) StandIn.corruptUpdate(signedIn.url)
        compose.click("About")
        compose.waitForText("1.0.409", substring = true)
        compose.click("Update")
        compose.waitForText("Update available")
        compose.clickInDialog("Update")
        // The started service is only recorded, so its class is checked and the service is created
        // and started by hand with start id 1.
        val download = shadowOf(app).nextStartedService
        assertEquals(UpdateDownloadService::class.java.name, download.component?.className)
        return Robolectric.buildService(UpdateDownloadService::class.java, download).create().startCommand(0, 1)
    }

    @Test
    fun aboutOffersTheServersNewerBuildDownloadsItThroughTheServiceAndPromptsTheInstall() {
        downloadTheUpdateFromAbout()
        compose.waitForText("Install now")

        // Lets the check for permission to install packages pass, so Install now launches a VIEW
        // intent with the APK MIME type.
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
        // A warning logged just before Logs opens gives a known line to filter on.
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
        // Clear empties the view, and Refresh reloads the logs and shows the warning again.
        compose.waitForText("Logs are empty")
        compose.clickDescribed("Refresh")
        compose.waitForText("a warning to find")
        assertFalse(compose.hasNodeWithText("Logs are empty"))
    }

    @Test
    fun logOutReturnsToSignIn() {
        openSettings()
        compose.click("Log out")
        compose.clickInDialog("Log out")
        compose.waitForText("Server address")
    }

    @Test
    fun deleteAccountDeletesItOnTheServerAndReturnsToSignIn() {
        openSettings()
        compose.click("Delete account")
        compose.clickInDialog("Delete everything")
        compose.clickInDialog("Delete")
        compose.waitForText("This can't be undone")
        compose.clickInDialog("Delete")
        compose.waitForText("Server address")
        // The phone signs up anew: its old account is gone.
        assertNotEquals(signedIn.userId, signedIn.other(phone))
    }

    @Test
    fun languageChoiceSetsTheAppLocale() {
        openSettings()
        compose.click("Language")
        compose.clickInDialog("English")
        // LocaleManager.current reports the locale the app applied, and SYSTEM marks that no
        // override is set.
        assertEquals("en", LocaleManager.current(compose.activity))
        compose.click("Language")
        compose.clickInDialog("System default")
        assertEquals(LocaleManager.SYSTEM, LocaleManager.current(compose.activity))
    }

    private fun openSessions(device: String) {
        openSettings()
        compose.click("Active sessions")
        compose.waitForText(device)
    }

    private fun scrollTo(text: String) {
        // Rows below the fold are not in the semantics tree, so scroll the single scrollable
        // container until the row exists.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        settle()
    }

    @Test
    fun sessionsTerminateAllOthers() {
        signedIn.session(phone, "Alice", deviceName = "Laptop").close()
        signedIn.session(phone, "Alice", deviceName = "Tablet").close()
        openSessions("Tablet")
        scrollTo("Terminate all other sessions")
        compose.click("Terminate all other sessions")
        compose.clickInDialog("End")
        // Both other devices must vanish, and this device's row must remain.
        waitFor("the other sessions to end") { !compose.hasNodeWithText("Laptop") && !compose.hasNodeWithText("Tablet") }
        compose.waitForText("This device")
    }

    @Test
    fun anInactivityTimeoutEndsTheSessionsIdleLongerThanIt() {
        val laptop = signedIn.session(phone, "Alice", deviceName = "Laptop")
        // StandIn marks the Laptop session as idle for 8 × 86,400 seconds, eight days, which is
        // longer than the one-week timeout chosen below.
        StandIn.idleSessions(signedIn.url, "Laptop", 8 * 86_400L)
        openSessions("Laptop")
        scrollTo("End inactive sessions after")
        compose.click("End inactive sessions after")
        compose.clickInDialog("1 week")
        compose.waitForText("1 week")
        // The laptop, idle for eight days, is signed out.
        assertThrows(MessengerException.Auth::class.java) { laptop.listSessions() }
        laptop.close()
    }

    @Test
    fun aboutSwitchesToTheAccountOfTheServerWhoseUpdateIsTaken() {
        compose.waitForText("Chats")
        val second = StandIn.signIn(ServerUrlParser.parse("second.${signedIn.url.substringAfter("://").substringBefore("/")}").url,
            phone, Files.createTempDirectory("second").toFile())
        val manager = (app as MessengerApp).accountManager
        // Stores the second account in prefs and connects it, so About also lists that server's
        // build.
        runBlocking { (app as MessengerApp).prefs.addOrUpdateAccount(second); manager.connectAccount(second) }
        // Recorded before publishing, so the server's timestamp is at or after it.
        val published = java.time.Instant.now().epochSecond
        StandIn.publishUpdate(second.serverUrl, "1.0.409")
        openSettings()
        compose.click("About")
        compose.waitForText("1.0.409", substring = true)
        // The server's row dates the build by its publication, in the app's own date format.
        val dates = (published..published + 5).map { " • " + formatIsoDate(java.time.Instant.ofEpochSecond(it).toString()) }
        assertTrue(compose.screenTexts().any { row -> row.startsWith("1.0.409") && dates.any(row::endsWith) })
        compose.click("Update")
        // Taking that server's update must make its account the active one.
        waitFor("the second server's account to be active") { manager.activeAccountKey.value == second.accountKey }
    }

    @Test
    fun aDownloadThatNeverVerifiesIsStoppedFromTheDialog() {
        val service = downloadTheUpdateFromAbout(corrupt = true)
        // Each attempt fails its checksum and is retried until the user stops it.
        compose.waitForText("Stop download")
        compose.clickInDialog("Stop download")
        // Stop download starts the service again with the CANCEL action. That intent is delivered
        // by hand to the same instance with start id 2.
        val stop = shadowOf(app).nextStartedService
        assertEquals("com.selvevik.update.CANCEL", stop.action)
        service.get().onStartCommand(stop, 0, 2)
        waitFor("the download dialog to close") { !compose.hasNodeWithText("Stop download") }
    }

    @Test
    fun theUpdatePrefetchWorkerDownloadsTheServersBuild() {
        compose.waitForText("Chats")
        StandIn.publishUpdate(signedIn.url, "1.0.409")
        // The worker runs directly rather than through WorkManager. Success, plus the service
        // intent it leaves, shows it fetched the published build.
        assertEquals(ListenableWorker.Result.success(), runBlocking { buildWorker<UpdatePrefetchWorker>(app as MessengerApp).doWork() })
        // The recorded download intent is run as in downloadTheUpdateFromAbout, after which the
        // app offers Install now.
        Robolectric.buildService(UpdateDownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        compose.waitForText("Install now")
    }
}
