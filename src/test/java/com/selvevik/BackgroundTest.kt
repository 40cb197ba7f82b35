/*
 * Drives MainActivity through its lifecycle to check what happens while the app is in the
 * background. There, the keep-alive service starts and shows a foreground notification. When the
 * app returns after the server has ended its session, keep-alive stops and the account is logged
 * out to sign-in.
 */
package com.selvevik

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.server.displayHostFor
import com.selvevik.service.KeepAliveService
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.settle
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's process going to the background and back, as ProcessLifecycleOwner reports it once
 * androidx.startup's provider from the manifest has run (Robolectric installs no providers itself;
 * the provider initializes once per JVM, so this is the one test that drives it).
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    private val alice = SignedIn("+4793700001")
    private val compose = createEmptyComposeRule()

    /**
     * The account is signed in before the compose rule, and the empty compose rule launches
     * nothing, so the test starts the activity itself.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(alice).around(compose)

    @Test
    fun inTheBackgroundKeepAliveRunsAndBackInTheAppASessionEndedMeanwhileIsLoggedOut() {
        val app = ApplicationProvider.getApplicationContext<MessengerApp>()
        // The provider must be set up before the launch so that process lifecycle changes reach
        // the app when the activity changes state.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val services = shadowOf(app as Application)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForText("Chats")
            waitFor("Alice's session") { app.accountManager.allSessions.singleOrNull()?.connectionState?.value == true }
            // Clearing the start and stop records here means the keep-alive checks below see only
            // what happens after the app leaves the foreground.
            services.clearStartedServices()
            // Each read of nextStoppedService removes one entry, so this loop empties the queue.
            while (services.nextStoppedService != null) Unit

            // The user leaves the app; this device has no Play services, so no FCM push either.
            scenario.moveToState(Lifecycle.State.CREATED)
            // peek leaves the start intent in place for the build below.
            waitFor("keep-alive to start") { services.peekNextStartedService()?.component?.className == KeepAliveService::class.java.name }
            // Robolectric only records the start intent and does not run the service, so the test
            // builds it with that intent and calls onCreate and onStartCommand itself.
            val service = Robolectric.buildService(KeepAliveService::class.java, services.nextStartedService).create().startCommand(0, 1).get()
            // A foreground notification recorded on the shadow means the service called
            // startForeground.
            assertTrue(shadowOf(service).lastForegroundNotification != null)

            // Meanwhile Alice ends every other session from her other phone: the server drops the app's connection.
            alice.session("+4793700001", "Alice").use { assertTrue(it.terminateAllOtherSessions()) }
            // The connection state turns false once the server drops it, but the account itself is
            // still present at this point.
            waitFor("the connection to drop") { app.accountManager.allSessions.single().connectionState.value == false }

            // Back in the app: keep-alive stops, the app reconnects and the server refuses the session.
            scenario.moveToState(Lifecycle.State.RESUMED)
            // Each poll consumes one stop entry, and the wait ends at the first stop that names
            // KeepAliveService.
            waitFor("keep-alive to stop") { services.nextStoppedService?.component?.className == KeepAliveService::class.java.name }
            compose.waitForText(displayHostFor(alice.url))
            compose.waitForText("Server address")
            // Both the live sessions and the stored account list must be empty. runBlocking reads
            // the stored list's current value inside each poll.
            waitFor("the account to be logged out") {
                app.accountManager.allSessions.isEmpty() && runBlocking { app.prefs.accounts.first() }.isEmpty()
            }

            // The process ends in the background, where the other tests' activities find it.
            scenario.moveToState(Lifecycle.State.CREATED)
            settle(1_000)
        }
    }
}
