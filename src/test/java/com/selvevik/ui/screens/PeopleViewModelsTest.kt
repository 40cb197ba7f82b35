/*
 * Drives ActiveSessionsViewModel, EditProfileViewModel and JoinByInviteViewModel against a
 * connected AccountManager over StandIn, then checks the server's side through separate
 * MessengerApi sessions. signedIn resets the preferences to one account and waits for its
 * connection. until idles the main looper, so results posted from IO threads reach the ViewModels'
 * state.
 */
package com.selvevik.ui.screens

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.data.account.AccountInfo
import com.selvevik.data.account.AccountManager
import com.selvevik.data.network.NetworkMonitor
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.prefs.dataStore
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.notification.NotificationHelper
import com.selvevik.ui.screens.invite.JoinByInviteViewModel
import com.selvevik.ui.screens.profile.EditProfileViewModel
import com.selvevik.ui.screens.sessions.ActiveSessionsViewModel
import com.selvevik.util.Strings
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uniffi.messenger.MessengerApi

/** Rules of the sessions, own-profile and invite ViewModels against the core stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PeopleViewModelsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs by lazy { UserPreferences(context) }

    @Before
    fun installStrings() = Strings.install(ApplicationProvider.getApplicationContext())

    /** The app signed in as [account], connected. */
    private fun signedIn(account: AccountInfo): AccountManager = runBlocking {
        // Clearing first makes the given account the only one stored.
        context.dataStore.edit { it.clear() }
        prefs.addOrUpdateAccount(account)
        val manager = AccountManager(prefs, ChatLocalPrefs(context), NotificationHelper(context), NetworkMonitor(context), context)
        manager.initialize()
        // Returns only once the session's connectionState emits true, and fails after 10 s.
        withTimeout(10_000) { manager.getSession(account.accountKey)!!.connectionState.first { it } }
        manager
    }

    private fun repository(manager: AccountManager) = MessengerRepository(manager, NetworkMonitor(context), context)

    /** Runs the main looper until [done] holds (ViewModel work hops between IO and main). */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // The condition is checked before each idle, so a state already reached returns at once.
        // Each round idles the main looper, then sleeps 10 ms for IO work.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun sessionsSplitTheCurrentOneFromOthersAndEndingThemSignsThoseDevicesOut() {
        val server = "wss://sessions.people.test/ws"
        val phone = "+4794000001"
        // Three sign-ins with one phone make three sessions. The last one belongs to the app, so
        // it is the current session and the other two are listed as others.
        val laptop = StandIn.signIn(server, phone, tmp.root)
        val tablet = StandIn.signIn(server, phone, tmp.root)
        val app = StandIn.signIn(server, phone, tmp.root)
        val vm = ActiveSessionsViewModel(repository(signedIn(app)))

        until { !vm.state.value.loading }
        assertTrue(vm.state.value.currentSession!!.isCurrent)
        assertEquals(2, vm.state.value.otherSessions.size)

        // Ending one session leaves one other, and terminateAllOther then ends the rest while the
        // current session stays.
        vm.terminateSession(vm.state.value.otherSessions.first().id)
        until { vm.state.value.otherSessions.size == 1 }
        vm.terminateAllOther()
        until { vm.state.value.otherSessions.isEmpty() }
        MessengerApi(server, File(tmp.root, "other.db").path).use { api ->
            assertFalse(api.initSession(laptop.accessToken, null, null, null, null))
            assertFalse(api.initSession(tablet.accessToken, null, null, null, null))
            assertTrue(api.initSession(app.accessToken, null, null, null, null))
        }
    }

    @Test
    fun aUsernameTheServerRefusesShowsItsReasonAndAValidEditRenamesTheAccount() = runBlocking<Unit> {
        val account = StandIn.signIn("wss://profile.people.test/ws", "+4794000002", tmp.root)
        val manager = signedIn(account)
        val vm = EditProfileViewModel(manager)
        until { !vm.state.value.isLoading }

        vm.setFirstName("Ann")
        // A two-letter username is refused by the server; its reason appears verbatim in error,
        // and isSaved stays false.
        vm.setUsername("ab")
        vm.saveProfile()
        // Waiting for an error as well as for isSaving to be false keeps the wait from passing
        // before the save has started.
        until { !vm.state.value.isSaving && vm.state.value.error != null }
        assertEquals("username must be 3 to 32 characters", vm.state.value.error)
        assertFalse(vm.state.value.isSaved)

        // clearError lets the later assertNull show that the second save left no error.
        vm.clearError()
        vm.setUsername("ann_lee")
        vm.saveProfile()
        until { vm.state.value.isSaved }
        assertNull(vm.state.value.error)
        // A successful save also stores the new first name as the account's userName, and the
        // server's profile carries the new username.
        assertEquals("Ann", prefs.accounts.first().single().userName)
        assertEquals("ann_lee", manager.getSession(account.accountKey)!!.api.getSelfProfile()!!.username)
    }

    @Test
    fun anInviteJoinsItsChatAndARevokedOneIsRefused() {
        val server = "wss://invite.people.test/ws"
        val owner = StandIn.signIn(server, "+4794000003", tmp.root)
        val guest = StandIn.signIn(server, "+4794000004", tmp.root)
        // The block returns the chat, a live invite, and the token of an invite revoked before it,
        // destructured in that order.
        val (chatId, token, revoked) = MessengerApi(server, File(tmp.root, "owner.db").path).use { api ->
            api.initSession(owner.accessToken, null, null, null, null)
            val chat = api.createChat("group", "Hikers", emptyList())
            val old = api.chatInviteCreate(chat)
            api.chatInviteRevoke(old)
            Triple(chat, api.chatInviteCreate(chat), old)
        }
        // The guest is the only account in the app and is not yet a member of the group.
        val repository = repository(signedIn(guest))

        // The token reaches the ViewModel through SavedStateHandle, and start is then called with
        // it.
        val refused = JoinByInviteViewModel(repository, SavedStateHandle(mapOf("token" to revoked)))
        refused.start(refused.token)
        until { !refused.state.value.isLoading }
        assertNull(refused.state.value.joinedChatId)
        // A revoked token leaves joinedChatId null and sets the refusal message.
        assertEquals("Invite link is invalid or revoked", refused.state.value.error)

        val joined = JoinByInviteViewModel(repository, SavedStateHandle(mapOf("token" to token)))
        joined.start(joined.token)
        until { !joined.state.value.isLoading }
        // The live token joins the group and reports its id and title.
        assertEquals(chatId to "Hikers", joined.state.value.joinedChatId to joined.state.value.title)
    }
}
