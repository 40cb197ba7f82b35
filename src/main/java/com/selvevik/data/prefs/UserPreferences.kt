/*
 * Keeps the app's persisted settings in one Preferences DataStore, exposing each as a Flow mapped
 * from store.data and changing it through suspend setters that call store.edit. Accounts are held
 * as a single JSON-encoded list under ACCOUNTS_JSON. The accounts flow decodes that list,
 * activeAccountKey resolves the stored active key against it, and activeAccount combines the two.
 * List-shaped values, such as accounts and recent emojis, are decoded, changed and re-encoded
 * inside one edit block, so each update is a single read-modify-write. migrateFromSingleAccount
 * turns the legacy single-account keys into the list form.
 */
package com.selvevik.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.selvevik.data.account.AccountInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The preferencesDataStore delegate gives one store per file name, messenger_prefs, shared by
 * every reader of Context.dataStore.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "messenger_prefs")

@Singleton
class UserPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val store = context.dataStore

    // —— Multi-account storage ——

    val accounts: Flow<List<AccountInfo>> = store.data.map { prefs ->
        val raw = prefs[ACCOUNTS_JSON] ?: return@map emptyList()
        // Malformed or incompatible JSON yields an empty list instead of an exception, so
        // observers see no accounts until the next successful write.
        runCatching { json.decodeFromString<List<AccountInfo>>(raw) }.getOrDefault(emptyList())
    }

    // Yields null for an empty list, the stored key if it still names a listed account, and
    // otherwise the first account's key. For example, a stored key "b" with accounts [a, c] yields
    // "a".
    val activeAccountKey: Flow<String?> = accounts.combine(store.data) { list, prefs ->
        val active = prefs[ACTIVE_ACCOUNT_KEY]
        when {
            list.isEmpty() -> null
            active != null && list.any { it.accountKey == active } -> active
            else -> list.first().accountKey
        }
    }

    // A blank stored URL is reported as null, the same as an unset one.
    val serverUrl: Flow<String?> = store.data.map { prefs ->
        prefs[SERVER_URL]?.takeIf { it.isNotBlank() }
    }

    // activeKey is resolved from the same list, so the first branch normally finds a match; the
    // second branch covers a null key arriving alongside a non-empty list.
    val activeAccount: Flow<AccountInfo?> = accounts.combine(activeAccountKey) { list, activeKey ->
        when {
            activeKey != null -> list.firstOrNull { it.accountKey == activeKey }
            list.isNotEmpty() -> list.first()
            else -> null
        }
    }

    val installedFromHost: Flow<String?> = store.data.map { prefs ->
        prefs[INSTALLED_FROM_HOST]
    }

    // These flows emit null when a value was never written, leaving the default to the collector,
    // unlike the suspend getters below, which apply their own defaults.
    val keepAliveEnabled: Flow<Boolean?> = store.data.map { prefs ->
        prefs[KEEP_ALIVE_ENABLED]
    }

    val quickReaction: Flow<String?> = store.data.map { prefs ->
        prefs[QUICK_REACTION]
    }

    val remoteLogEnabled: Flow<Boolean?> = store.data.map { prefs ->
        prefs[REMOTE_LOG_ENABLED]
    }

    val updatePrefetchEnabled: Flow<Boolean?> = store.data.map { prefs ->
        prefs[UPDATE_PREFETCH_ENABLED]
    }

    // Empty segments are dropped, so an empty stored string gives an empty list rather than [""].
    val emojiRecents: Flow<List<String>?> = store.data.map { prefs ->
        prefs[EMOJI_RECENTS]?.split(emojiSeparator)?.filter { it.isNotBlank() }
    }


    // Only read when emojiRecents is collected or pushEmojiRecent runs, both after construction,
    // so declaring it below emojiRecents still finds it initialized.
    internal val emojiSeparator: Char = '\u001E' // RECORD SEPARATOR

    val imeHeightPx: Flow<Int?> = store.data.map { prefs ->
        prefs[IME_HEIGHT_PX]
    }

    // Drops any entry with the same accountKey and appends this one, so an updated account moves
    // to the end of the list and also becomes active. If the stored JSON fails to decode, the old
    // list is discarded and only this account remains.
    suspend fun addOrUpdateAccount(account: AccountInfo) {
        store.edit { prefs ->
            (prefs[ACCOUNTS_JSON]
                ?.let { raw -> runCatching { json.decodeFromString<List<AccountInfo>>(raw) }.getOrNull() }
                ?: emptyList()).let { list ->
                val newList = list.filter { it.accountKey != account.accountKey } + account
                prefs[ACCOUNTS_JSON] = json.encodeToString(newList)
                prefs[ACTIVE_ACCOUNT_KEY] = account.accountKey
                prefs[ACTIVE_USER_ID] = account.userId
            }
        }
    }

    // Whichever account is removed, the first remaining one becomes active. With no accounts left,
    // the active key is set to an empty string and the user id to 0.
    suspend fun removeAccount(accountKey: String) {
        store.edit { prefs ->
            val list = (prefs[ACCOUNTS_JSON]
                ?.let { raw -> runCatching { json.decodeFromString<List<AccountInfo>>(raw) }.getOrNull() }
                ?: emptyList()).filter { it.accountKey != accountKey }
            prefs[ACCOUNTS_JSON] = json.encodeToString(list)
            val newActive = list.firstOrNull()?.accountKey
            prefs[ACTIVE_ACCOUNT_KEY] = newActive ?: ""
            prefs[ACTIVE_USER_ID] = list.firstOrNull()?.userId ?: 0L
        }
    }

    // The key is not checked against the list; an unknown key makes activeAccountKey fall back to
    // the first account.
    suspend fun setActiveAccount(accountKey: String) {
        store.edit { prefs ->
            prefs[ACTIVE_ACCOUNT_KEY] = accountKey
        }
    }

    suspend fun setServerUrl(url: String) {
        store.edit { prefs ->
            prefs[SERVER_URL] = url
        }
    }

    suspend fun saveFcmToken(token: String) {
        store.edit { prefs ->
            prefs[FCM_TOKEN] = token
        }
    }

    suspend fun getFcmToken(): String? = store.data.first()[FCM_TOKEN]

    // Returns 0 when no dismissal was ever saved.
    suspend fun getUpdateDismissedAt(): Long = store.data.first()[UPDATE_DISMISSED_AT] ?: 0L

    suspend fun saveUpdateDismissedAt(timestamp: Long) {
        store.edit { prefs ->
            prefs[UPDATE_DISMISSED_AT] = timestamp
        }
    }

    suspend fun setInstalledFromHost(host: String) {
        store.edit { prefs ->
            prefs[INSTALLED_FROM_HOST] = host
        }
    }

    suspend fun setPendingDeepLink(route: String) {
        store.edit { prefs -> prefs[PENDING_DEEP_LINK] = route }
    }

    // Reading and removing inside one edit makes the route consumable once: a second call returns
    // null until setPendingDeepLink runs again. The value is captured through a local because edit
    // returns the preferences, not the route.
    suspend fun takePendingDeepLink(): String? {
        var value: String? = null
        store.edit { prefs ->
            value = prefs[PENDING_DEEP_LINK]
            prefs.remove(PENDING_DEEP_LINK)
        }
        return value
    }

    // —— Keep-alive ——

    suspend fun isKeepAliveEnabled(): Boolean {
        // Unset means off.
        return store.data.first()[KEEP_ALIVE_ENABLED] ?: false
    }

    suspend fun setKeepAliveEnabled(enabled: Boolean) {
        store.edit { prefs -> prefs[KEEP_ALIVE_ENABLED] = enabled }
    }

    // —— Quick reaction ——

    suspend fun setQuickReaction(emoji: String) {
        store.edit { prefs -> prefs[QUICK_REACTION] = emoji }
    }

    // —— Remote logging ——

    suspend fun isRemoteLogEnabled(): Boolean = store.data.first()[REMOTE_LOG_ENABLED] ?: false

    suspend fun setRemoteLogEnabled(enabled: Boolean) {
        store.edit { prefs -> prefs[REMOTE_LOG_ENABLED] = enabled }
    }

    // —— Auto-prefetch updates (on by default) ——

    suspend fun isUpdatePrefetchEnabled(): Boolean =
        store.data.first()[UPDATE_PREFETCH_ENABLED] ?: true

    suspend fun setUpdatePrefetchEnabled(enabled: Boolean) {
        store.edit { prefs -> prefs[UPDATE_PREFETCH_ENABLED] = enabled }
    }

    // —— Recently used emojis ——
    // Stored as a single string joined by separator U+001E.
    // Newest-first. Capped at 30.

    suspend fun pushEmojiRecent(emoji: String) {
        // Blank input is ignored, so the list never stores an empty entry.
        if (emoji.isBlank()) return
        store.edit { prefs ->
            val current = prefs[EMOJI_RECENTS]
                ?.split(emojiSeparator)
                ?.filter { it.isNotBlank() && it != emoji }
                ?: emptyList()
            // Moves the emoji to the front, removing any earlier copy, and keeps 30 entries. For
            // example, [a, b, c] pushed with b becomes [b, a, c]; a full list of 30 pushed with a
            // new emoji loses its oldest entry.
            val next = (listOf(emoji) + current).take(30)
            prefs[EMOJI_RECENTS] = next.joinToString(emojiSeparator.toString())
        }
    }

    // —— IME height ——
    // Last known IME/keyboard height in pixels; non-positive values are ignored.

    suspend fun setImeHeightPx(px: Int) {
        if (px <= 0) return
        store.edit { prefs -> prefs[IME_HEIGHT_PX] = px }
    }

    // —— Install instance ID ——

    suspend fun getOrCreateInstallId(): Pair<Long, Long> {
        // Returns a 128-bit random id split into two longs, generated once with SecureRandom and
        // then reused.
        val prefs = store.data.first()
        val hi = prefs[INSTALL_ID_HI]
        val lo = prefs[INSTALL_ID_LO]
        // Both halves must be present; if only one exists, both are regenerated.
        if (hi != null && lo != null) return Pair(hi, lo)

        val rnd = java.security.SecureRandom()
        val newHi = rnd.nextLong()
        val newLo = rnd.nextLong()
        store.edit { p ->
            p[INSTALL_ID_HI] = newHi
            p[INSTALL_ID_LO] = newLo
        }
        // Re-reads after the write and prefers what the store holds, falling back to the generated
        // pair only if the keys are still absent.
        val after = store.data.first()
        return Pair(
            after[INSTALL_ID_HI] ?: newHi,
            after[INSTALL_ID_LO] ?: newLo,
        )
    }

    // —— Migration from single-account to multi-account ——

    suspend fun migrateFromSingleAccount() {
        // Returns early unless both the legacy token and the user id exist. Those keys are removed
        // on success, so later calls do nothing.
        val prefs = store.data.first()
        val token = prefs[LEGACY_ACCESS_TOKEN] ?: return
        val uid = prefs[LEGACY_USER_ID] ?: return
        val name = prefs[LEGACY_USER_NAME] ?: ""
        // LEGACY_SERVER_URL and SERVER_URL share the name "server_url", so this reads the current
        // server URL, which the edit below writes back under the same key.
        val serverUrl = prefs[LEGACY_SERVER_URL] ?: "wss://chat.example/ws"
        val account = AccountInfo(
            userId = uid,
            userName = name,
            accessToken = token,
            serverUrl = serverUrl,
            phone = "",
        )
        store.edit { p ->
            val json = Companion.json.encodeToString(listOf(account))
            p[ACCOUNTS_JSON] = json
            p[ACTIVE_ACCOUNT_KEY] = account.accountKey
            p[ACTIVE_USER_ID] = account.userId
            p[SERVER_URL] = account.serverUrl
            p.remove(LEGACY_ACCESS_TOKEN)
            p.remove(LEGACY_USER_ID)
            p.remove(LEGACY_USER_NAME)
        }
    }

    companion object {
        /**
         * These names are the on-disk identifiers; renaming one leaves data stored under the old
         * name unread.
         */
        val ACCOUNTS_JSON = stringPreferencesKey("accounts_json")
        val ACTIVE_ACCOUNT_KEY = stringPreferencesKey("active_account_key")
        val ACTIVE_USER_ID = longPreferencesKey("active_user_id")
        val SERVER_URL = stringPreferencesKey("server_url")
        val FCM_TOKEN = stringPreferencesKey("fcm_token")
        val UPDATE_DISMISSED_AT = longPreferencesKey("update_dismissed_at")
        val INSTALLED_FROM_HOST = stringPreferencesKey("installed_from_host")
        val PENDING_DEEP_LINK = stringPreferencesKey("pending_deep_link")
        val KEEP_ALIVE_ENABLED = booleanPreferencesKey("keep_alive_enabled")
        val QUICK_REACTION = stringPreferencesKey("quick_reaction")
        val REMOTE_LOG_ENABLED = booleanPreferencesKey("remote_log_enabled")
        val UPDATE_PREFETCH_ENABLED = booleanPreferencesKey("update_prefetch_enabled")
        val EMOJI_RECENTS = stringPreferencesKey("emoji_recents")
        val IME_HEIGHT_PX = intPreferencesKey("ime_height_px")
        val INSTALL_ID_HI = longPreferencesKey("install_id_hi")
        val INSTALL_ID_LO = longPreferencesKey("install_id_lo")

        // Legacy keys kept for one-time migration
        private val LEGACY_ACCESS_TOKEN = stringPreferencesKey("access_token")
        private val LEGACY_USER_ID = longPreferencesKey("user_id")
        private val LEGACY_USER_NAME = stringPreferencesKey("user_name")
        private val LEGACY_SERVER_URL = stringPreferencesKey("server_url")

        /**
         * ignoreUnknownKeys lets stored account JSON that carries fields AccountInfo lacks still
         * decode.
         */
        private val json = Json { ignoreUnknownKeys = true }
    }
}
