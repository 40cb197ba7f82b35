/*
 * Shared helpers for Robolectric UI tests of MainActivity running against StandIn. FreshInstall
 * resets preferences and the network before the activity rule starts, and mainActivityRule ties
 * coroutine effects to the main looper's idle moments. settle and waitFor drive the paused main
 * looper, and waitFor also gives StandIn's background threads real time to answer. The
 * SemanticsNodeInteractionsProvider extensions find nodes by text, label, description or dialog,
 * act through them and then settle; signIn chains them through the whole sign-in flow. screenshot
 * and buildWorker cover pixel capture and workers outside the UI.
 */
package com.selvevik.testing

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.selvevik.MainActivity
import com.selvevik.MessengerApp
import com.selvevik.data.StandIn
import com.selvevik.data.prefs.dataStore
import com.selvevik.data.server.ServerUrlParser
import java.io.File
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The native-core stand-in's test hook: the last sign-in code it sent to a phone. */
object StubCore {
    /** The code sent to [phone] on the server the app reaches for the address [host]. */
    fun lastCode(host: String, phone: String): String = StandIn.lastCode(ServerUrlParser.parse(host).url, phone)
}

/**
 * A fresh install on an online device, before the activity starts: clears the stored preferences
 * (accounts, active account; the DataStore lives on across the tests of one JVM) and gives the
 * active network validated internet, as NetworkMonitor expects of a usable connection.
 */
class FreshInstall : ExternalResource() {
    override fun before() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        runBlocking { context.dataStore.edit { it.clear() } }
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The capabilities are attached to whichever network is active, so getNetworkCapabilities
        // for the active network reports internet and validated.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }
}

/**
 * The compose rule for [MainActivity] whose effects resume on the main thread, as on a device:
 * whenever the main looper goes idle it runs those that are due. The rule's own unconfined
 * dispatcher resumes them on whichever thread answered (the stand-in's), where a state write can
 * race a dialog's first composition and never show.
 */
@OptIn(ExperimentalTestApi::class)
fun mainActivityRule(): AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity> {
    val effects = TestCoroutineScheduler()
    // The idle handler returns true, so it stays installed and runs at every idle. runCurrent runs
    // only the tasks due at the scheduler's current time and never advances that time.
    Looper.getMainLooper().queue.addIdleHandler { effects.runCurrent(); true }
    // StandardTestDispatcher queues resumed effects on that scheduler instead of running them on
    // the calling thread.
    return createAndroidComposeRule<MainActivity>(StandardTestDispatcher(effects))
}

/** Runs the main looper (frames, posted work) for [ms] of clock time. */
fun settle(ms: Long = 200) {
    // idleFor moves the paused looper's clock forward by ms and runs everything that comes due,
    // including frames and delayed posts.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/** Lets the app run until [condition] holds; the stand-in answers on background threads. */
fun waitFor(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each round advances the virtual clock by 100 ms, checks the condition, then sleeps 20 ms
        // of real time so background threads can answer; the deadline itself is measured in
        // wall-clock time.
        settle(100)
        if (condition()) return
        // The condition is checked before the deadline, so it is always evaluated at least once,
        // even with a zero timeout. The check throws IllegalStateException, which waitForText
        // catches.
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

fun SemanticsNodeInteractionsProvider.hasNodeWithText(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

fun SemanticsNodeInteractionsProvider.waitForText(text: String, substring: Boolean = false) =
    try {
        waitFor("\"$text\"") { hasNodeWithText(text, substring) }
    } catch (e: IllegalStateException) {
        // The rethrow appends every text on screen to the timeout message, to show what was there
        // instead.
        throw IllegalStateException("${e.message}; on screen: ${screenTexts()}")
    }

/** Types into the text field labelled [label]. */
fun SemanticsNodeInteractionsProvider.enter(label: String, value: String) {
    // hasText also matches a text field by its label text, and onNode fails unless exactly one
    // node matches.
    onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)
    settle()
}

/** Clicks the node described as [description] (an icon button). */
fun SemanticsNodeInteractionsProvider.clickDescribed(description: String) {
    // performClick injects a touch at the node's position, unlike click and clickInDialog, which
    // invoke the OnClick action directly.
    onNode(hasContentDescription(description)).performClick()
    settle()
}

/** Clicks the clickable [text] in the open dialog (over the row that opened it). */
fun SemanticsNodeInteractionsProvider.clickInDialog(text: String) {
    // Requiring a dialog ancestor limits the match to the dialog's copy of the text when the row
    // behind the dialog shows the same text.
    onNode(hasClickAction() and hasText(text) and hasAnyAncestor(isDialog())).performSemanticsAction(SemanticsActions.OnClick)
    settle()
}

/** Clicks the clickable node showing [text] (through its click action: it may lie below the fold). */
fun SemanticsNodeInteractionsProvider.click(text: String) {
    onNode(hasClickAction() and hasText(text)).performSemanticsAction(SemanticsActions.OnClick)
    settle()
}

/**
 * Signs in from the sign-in screen on [host] with [phone] and the code the stand-in sent, then
 * gives the new profile [name] when profile setup asks for one.
 */
fun SemanticsNodeInteractionsProvider.signIn(host: String, phone: String, name: String) {
    waitForText("Server address")
    enter("Server address", host)
    enter("Phone", phone)
    click("Send code")
    // The code field appears after StandIn answers Send code; entering the code before the field
    // exists would make onNode fail.
    waitFor("the code field") { onAllNodes(hasSetTextAction() and hasText("Code")).fetchSemanticsNodes().isNotEmpty() }
    enter("Code", StubCore.lastCode(host, phone))
    click("Sign in")
    // After signing in, either profile setup or a screen offering Continue comes up; Continue is
    // clicked only when it is showing.
    waitFor("sign-in to finish") { hasNodeWithText("Tell us about yourself") || hasNodeWithText("Continue") }
    if (hasNodeWithText("Continue")) click("Continue")
    waitForText("Tell us about yourself")
    // The name goes into the first editable field on the profile screen.
    onAllNodes(hasSetTextAction())[0].performTextReplacement(name)
    settle()
    // Done is clicked only once it no longer carries the Disabled property.
    waitFor("Done to be enabled") { isEnabled("Done") }
    click("Done")
}

/** The texts of every node on screen, one per line, in tree order. */
fun SemanticsNodeInteractionsProvider.screenTexts(): List<String> =
    onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
        buildList {
            // Every root is walked, so nodes under separate roots, such as an open dialog's, are
            // listed too.
            fun walk(n: SemanticsNode) {
                n.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
                // Empty field contents are skipped, so blank fields add no empty lines.
                n.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) add(it.text) }
                n.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { add(it) }
                n.children.forEach(::walk)
            }
            walk(root)
        }
    }

/** Whether the clickable node showing [text] is enabled. */
fun SemanticsNodeInteractionsProvider.isEnabled(text: String): Boolean =
    onNode(hasClickAction() and hasText(text)).fetchSemanticsNode().config.getOrNull(SemanticsProperties.Disabled) == null

/** PNG of the activity's window through PixelCopy (needs the native graphics that robolectric.properties sets). */
fun screenshot(activity: Activity, file: File): Bitmap {
    val view = activity.window.decorView
    // createBitmap throws if the decor view has not been laid out to a nonzero width and height.
    val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    // -1 is not one of PixelCopy's result codes, so it stays -1 if the callback never runs, and
    // the check below then fails.
    var result = -1
    PixelCopy.request(activity.window, bmp, { result = it }, Handler(Looper.getMainLooper()))
    // The callback is posted to the main handler, so idling the main looper delivers it before the
    // result is checked.
    shadowOf(Looper.getMainLooper()).idle()
    check(result == PixelCopy.SUCCESS) { "PixelCopy result $result" }
    file.parentFile?.mkdirs()
    file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return bmp
}

/**
 * The worker [W] built by the app's worker factory, as WorkManager builds it (its scheduler does
 * not run here: Robolectric leaves the application's process name unset).
 */
inline fun <reified W : ListenableWorker> buildWorker(app: MessengerApp): W {
    val executor = Executors.newSingleThreadExecutor()
    val factory = app.workManagerConfiguration.workerFactory
    // The parameters carry a random id, no input data and no tags, and one executor backs both the
    // background work and the task executor. The progress and foreground callbacks throw, so a
    // worker that reports progress or asks for the foreground fails the test.
    val params = WorkerParameters(
        UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor,
        Dispatchers.Default, WorkManagerTaskExecutor(executor), factory,
        { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") },
    )
    // createWorkerWithDefaultFallback asks the app's factory first and builds the class by name
    // when the factory returns null; the cast throws if the worker built is not a W.
    return factory.createWorkerWithDefaultFallback(app, W::class.java.name, params) as W
}
