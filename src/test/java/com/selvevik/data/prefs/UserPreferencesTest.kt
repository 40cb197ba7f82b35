/*
 * Checks that old single-account preference keys are moved once into the multi-account list.
 * DataStore is seeded with the legacy token, user id, name and server URL. After
 * migrateFromSingleAccount, the test expects exactly one matching account, set as active, with the
 * server URL kept and the legacy token key removed. A second migration run must leave an edited
 * account unchanged.
 */
package com.selvevik.data.prefs

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.account.AccountInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserPreferencesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun singleAccountPreferencesMigrateOnceIntoTheAccountList() = runBlocking<Unit> {
        // Clearing first removes anything left by other tests, so only these legacy keys exist.
        context.dataStore.edit {
            it.clear()
            it[stringPreferencesKey("access_token")] = "legacy-token"
            it[longPreferencesKey("user_id")] = 42L
            it[stringPreferencesKey("user_name")] = "Ann"
            it[stringPreferencesKey("server_url")] = "wss://legacy.prefs.test/ws"
        }
        val prefs = UserPreferences(context)
        prefs.migrateFromSingleAccount()

        // The expected account is built from the legacy values, with an empty string as its last
        // argument.
        val account = AccountInfo(42L, "legacy-token", "Ann", "wss://legacy.prefs.test/ws", "")
        assertEquals(listOf(account), prefs.accounts.first())
        assertEquals(account.accountKey, prefs.activeAccountKey.first())
        assertEquals("wss://legacy.prefs.test/ws", prefs.serverUrl.first())
        // The legacy token key is gone after migration.
        assertNull(context.dataStore.data.first()[stringPreferencesKey("access_token")])

        // Nothing legacy is left, so a second run changes nothing.
        prefs.addOrUpdateAccount(account.copy(userName = "Ann Lee"))
        prefs.migrateFromSingleAccount()
        // The edited name survives the second run; migration did not overwrite the account with
        // legacy data.
        assertEquals(listOf(account.copy(userName = "Ann Lee")), prefs.accounts.first())
    }
}
